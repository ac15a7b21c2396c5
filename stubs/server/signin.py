# Sign-in with Apple and through the Facebook web hook, and a new user's groups, for the stub
# server (stubs/server/server.py). Apple's sign-in page and the Facebook page behind the hook
# can't be had: plain stand-ins take their place. Each is signed in to the one account that
# stubs/seed-signin.json gives it and sends the browser on at once, with a one-time code:
#   GET /auth/authorize (Apple's path): checks client_id and redirect_uri against the
#       registration, then a page that refreshes to redirect_uri?code&state&id_token&email&names.
#   GET /hook/facebook/redirect: without a code, a page that refreshes to the hook with one (as
#       Facebook does); with a code, the hook signs its account in and shows the session token
#       in a <pre>.
# The app's own calls: POST v1/oauth/apple (the Apple code for a session), GET
# v1/cached/communities/<id>/client (the app settings, served without a sign-in as a CDN serves
# them), GET v1/available_groups and POST v1/users/<id>/forum_groups (join groups).
# server.py appends routes(server) to its ROUTES.
import html
import json
import os
import re
import uuid
from urllib.parse import urlencode

S = None     # the server module: STATE, TOKENS, HttpError, find, user_json
CODES = {}   # one-time code -> what the stand-in page that issued it knew


def q(ctx, name):
    return (ctx.query.get(name) or [""])[-1]


def refresh_page(url, title):
    url = html.escape(url)
    return (f'<html><head><title>{title}</title><meta http-equiv="refresh" content="0; url={url}"></head>'
            f'<body><a href="{url}">{title}</a></body></html>')


def signed_in(account, key, account_id):
    """A new session token for the user of this service account (found by the account's id, then by
    its email, and made when none is), and that user."""
    user = next((u for u in S.STATE["users"] if u.get(key) == account_id), None) or next(
        (u for u in S.STATE["users"] if u.get("email", "").lower() == account["email"].lower()), None)
    if user is None:
        user = {"id": "u" + uuid.uuid4().hex[:8], "username": "", "email": account["email"], "bio": "", "blocked": False,
                "first_name": account["first_name"], "last_name": account["last_name"]}
        S.STATE["users"].append(user)
    user[key] = account_id
    token = uuid.uuid4().hex
    S.TOKENS[token] = user["id"]
    return token, user


def apple_authorize(ctx):
    apple = S.STATE["signin"]["apple"]
    if q(ctx, "client_id") != apple["client_id"]:
        raise S.HttpError(400, "invalid_client")
    if q(ctx, "redirect_uri") != apple["redirect_url"]:
        raise S.HttpError(400, "redirect_uri is not registered for this client")
    if "code" not in q(ctx, "response_type").split() or not q(ctx, "state"):
        raise S.HttpError(400, "response_type code and a state are required")
    account, code, id_token = apple["account"], uuid.uuid4().hex, uuid.uuid4().hex
    CODES[code] = {"kind": "apple", "account": account, "id_token": id_token}
    names = {k: account[k] for k in ("first_name", "middle_name", "last_name")}
    url = apple["redirect_url"] + "?" + urlencode(
        {"code": code, "state": q(ctx, "state"), "id_token": id_token, "email": account["email"], **names})
    return 200, refresh_page(url, "Sign in with Apple")


def apple_token(ctx):
    grant = CODES.get(ctx.body.get("code"))
    if grant is None or grant["kind"] != "apple" or grant["id_token"] != ctx.body.get("id_token"):
        raise S.HttpError(401, "The Apple sign-in is not valid")
    del CODES[ctx.body["code"]]
    # Apple gives the names to the app alone, so a new account takes them from what the app sends
    names = {k: ctx.body[k].strip() for k in ("first_name", "last_name") if isinstance(ctx.body.get(k), str)}
    token, user = signed_in({**grant["account"], **names}, "apple_id", grant["account"]["sub"])
    return 200, {"access_token": token, "user": S.user_json(user)}


def facebook_hook(ctx):
    if not q(ctx, "code"):
        code = uuid.uuid4().hex
        CODES[code] = {"kind": "facebook", "account": S.STATE["signin"]["facebook"]["account"]}
        query = {k: v[-1] for k, v in ctx.query.items()}
        return 200, refresh_page(ctx.path + "?" + urlencode({**query, "code": code}), "Log in with Facebook")
    grant = CODES.pop(q(ctx, "code"), None)
    if grant is None or grant["kind"] != "facebook":
        raise S.HttpError(401, "The Facebook sign-in is not valid")
    token, _ = signed_in(grant["account"], "facebook_id", grant["account"]["id"])
    return 200, f"<html><body><pre>{token}</pre></body></html>"


def cached_client(ctx):
    community = S.find("communities", ctx.params["id"])
    if community is None:
        raise S.HttpError(404, "Community not found")
    return 200, community.get("client", {})


def group_json(group):
    return {k: v for k, v in group.items() if k != "members"}


def available_groups(ctx):
    me = ctx.user()
    groups = [g for g in S.STATE.get("groups", []) if me["id"] not in g.get("members", []) and not g.get("hidden_group")]
    return 200, {"forum_groups": [group_json(g) for g in groups]}


def join_groups(ctx):
    me = ctx.user()
    if ctx.params["id"] != me["id"]:
        raise S.HttpError(403, "Not allowed")
    ids = ctx.body.get("group_ids")
    if not isinstance(ids, list) or not ids:
        raise S.HttpError(422, "Choose at least one group")
    groups = [S.find("groups", i) for i in ids]
    if None in groups or any(g.get("hidden_group") for g in groups):
        raise S.HttpError(404, "Group not found")
    for group in groups:
        members = group.setdefault("members", [])
        if me["id"] not in members:
            members.append(me["id"])
    return 200, {"forum_groups": [group_json(g) for g in S.STATE["groups"] if me["id"] in g.get("members", [])]}


def routes(server):
    global S
    S = server
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-signin.json")) as f:
        server.STATE["signin"] = json.load(f)
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/auth/authorize", apple_authorize),
        ("POST", r"/v1/oauth/apple", apple_token),
        ("GET", r"/hook/facebook/redirect", facebook_hook),
        ("GET", r"/v1/cached/communities/(?P<id>[^/]+)/client", cached_client),
        ("GET", r"/v1/available_groups", available_groups),
        ("POST", r"/v1/users/(?P<id>[^/]+)/forum_groups", join_groups),
    ]]
