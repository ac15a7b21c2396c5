#!/usr/bin/env python3
# Stand-in for the app's backend, which cannot be had: holds its data in memory
# from stubs/seed.json and computes each answer from what it holds and what it
# is sent. Local only.
#
# Usage: python3 stubs/server/server.py --port 18080 [--seed stubs/seed.json]
#
# To add an endpoint: write `def handler(ctx) -> (status, body)` and add a
# (method, path-regex, handler) row to ROUTES. Named regex groups land in
# ctx.params; call ctx.user() to require sign-in; raise HttpError for errors.
# Handlers run under LOCK, so they may read and change STATE freely.
import argparse
import html
import json
import os
import re
import sys
import threading
import traceback
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

STATE = {}   # the seed as plain dicts/lists: {"communities": [...], "users": [...], "groups": [...]}
TOKENS = {}  # access token -> user id
LOCK = threading.Lock()


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


class Ctx:
    """What a handler gets: method, path, params (regex groups), query, headers, body."""

    def __init__(self, method, path, params, query, headers, body, raw=b""):
        self.method, self.path, self.params = method, path, params
        self.query, self.headers, self.body, self.raw = query, headers, body, raw

    def user(self):
        """The signed-in user's record, or 401."""
        auth = self.headers.get("Authorization", "")
        token = auth[len("Bearer "):].strip() if auth.startswith("Bearer ") else ""
        user = find("users", TOKENS.get(token))
        if user is None:
            raise HttpError(401, "Not signed in")
        return user


def find(collection, id_):
    return next((x for x in STATE.get(collection, []) if x.get("id") == id_), None)


def user_json(user):
    base = {"id": None, "username": "", "email": "", "first_name": "", "last_name": "", "bio": "", "blocked": False}
    return {**base, **{k: v for k, v in user.items() if k != "password"}}


# ---- handlers ---------------------------------------------------------------

def sign_in(ctx):
    email, password = ctx.body.get("email"), ctx.body.get("password")
    if not isinstance(email, str) or not isinstance(password, str) or not email or not password:
        raise HttpError(422, "Email and password are required")
    user = next((u for u in STATE["users"] if u.get("email", "").lower() == email.lower()), None)
    if user is None or user.get("password") != password:
        raise HttpError(401, "Invalid email or password")
    token = uuid.uuid4().hex
    TOKENS[token] = user["id"]
    return 200, {"access_token": token, "user": user_json(user)}


def get_me(ctx):
    return 200, user_json(ctx.user())


def update_user(ctx):
    me = ctx.user()
    user = find("users", ctx.params["id"])
    if user is None:
        raise HttpError(404, "User not found")
    if user is not me:
        raise HttpError(403, "Not allowed")
    changes = ctx.body.get("user", {})
    if not isinstance(changes, dict):
        raise HttpError(422, "User must be an object")
    changes = {k: v for k, v in changes.items() if k in ("username", "email", "password", "bio")}
    for key, value in changes.items():
        if not isinstance(value, str):
            raise HttpError(422, f"{key.capitalize()} must be a string")
        if key in ("email", "password") and not value:
            raise HttpError(422, f"{key.capitalize()} can't be blank")
        if key in ("username", "email") and value and any(
                u is not user and u.get(key, "").lower() == value.lower() for u in STATE["users"]):
            raise HttpError(422, f"{key.capitalize()} has already been taken")
    user.update(changes)
    return 200, user_json(user)


def get_community(ctx):
    ctx.user()
    community = find("communities", ctx.params["id"])
    if community is None:
        raise HttpError(404, "Community not found")
    return 200, community


def get_community_client(ctx):
    _, community = get_community(ctx)
    return 200, community.get("client", {})


SETTING_KEYS = ("notification_status_dms", "notification_status_interactions", "notification_status_new_groups",
                "notification_status_groups", "notification_expiring_fan_wall_message", "new_content_notification",
                "daily_email_digest_enabled")
PURCHASE_KINDS = ("tickets", "merchandise", "subscription", "digital_purchase", "shopify", "donation")


def device_settings_json(user):
    settings = user.setdefault("device_settings", {})
    out = {key: bool(settings.get(key, False)) for key in SETTING_KEYS}
    purchases = [p.get("kind") for p in user.get("purchases", [])]
    out.update({"has_" + kind: kind in purchases for kind in PURCHASE_KINDS})
    return out


def get_device_settings(ctx):
    return 200, device_settings_json(ctx.user())


def update_device_settings(ctx):
    user = ctx.user()
    changes = ctx.body.get("device_settings")
    if not isinstance(changes, dict):
        raise HttpError(422, "Device settings must be an object")
    settings = user.setdefault("device_settings", {})
    for key, value in changes.items():
        if key in SETTING_KEYS:
            if value not in (0, 1, True, False):
                raise HttpError(422, f"{key} must be 0 or 1")
            settings[key] = bool(value)
        elif key == "notification_token":
            user["notification_token"] = value
    return 200, device_settings_json(user)


def get_static_pages(ctx):
    # the community's own pages live on this server: their paths become addresses on the host asked
    host = "http://" + ctx.headers.get("Host", "localhost")
    pages = STATE.get("static_pages", {})
    return 200, {k: host + v if isinstance(v, str) and v.startswith("/") else v for k, v in pages.items()}


def get_page(ctx):
    page = STATE.get("pages", {}).get(ctx.params["name"])
    if page is None:
        raise HttpError(404, "Page not found")
    title = html.escape(page["title"])
    return 200, f"<html><head><title>{title}</title></head><body><h1>{title}</h1>{page['body']}</body></html>"


def sign_out(ctx):
    user = ctx.user()
    token = ctx.headers.get("Authorization", "")[len("Bearer "):].strip()
    TOKENS.pop(token, None)
    return 200, {"id": user["id"]}


def delete_me(ctx):
    user = ctx.user()
    STATE["users"].remove(user)
    for token in [t for t, uid in TOKENS.items() if uid == user["id"]]:
        del TOKENS[token]
    for group in STATE.get("groups", []):
        if user["id"] in group.get("members", []):
            group["members"].remove(user["id"])
    return 200, {"id": user["id"]}


def user_forum_groups(ctx):
    ctx.user()
    if find("users", ctx.params["id"]) is None:
        raise HttpError(404, "User not found")
    groups = [g for g in STATE.get("groups", []) if ctx.params["id"] in g.get("members", [])]
    return 200, {"forum_groups": [{k: v for k, v in g.items() if k != "members"} for g in groups]}


def feed_topics(ctx):
    ctx.user()
    return 200, {"feed_topics": STATE.get("feed_topics", [])}


def feed_ads_analytics(ctx):
    ctx.user()
    ids, kind = ctx.body.get("content_ids"), ctx.body.get("type")
    if not isinstance(ids, list) or kind not in ("impression", "interaction"):
        raise HttpError(422, "content_ids and a type of impression or interaction are required")
    counts = STATE.setdefault("feed_ads_analytics", {})
    for content_id in ids:
        counts.setdefault(str(content_id), {}).setdefault(kind, 0)
        counts[str(content_id)][kind] += 1
    return 200, {k: counts[str(k)] for k in ids}


def update_coins(ctx):
    user = ctx.user()
    amount = ctx.body.get("amount")
    if isinstance(amount, bool) or not isinstance(amount, (int, float)):
        raise HttpError(422, "An amount of coins is required")
    balance = user.get("coins", 0)
    if balance + amount < 0:
        raise HttpError(422, "You don't have enough coins")
    user["coins"] = balance + amount
    return 200, {"coins": user["coins"]}


ROUTES = [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
    ("POST", r"/v1/oauth/token", sign_in),
    ("GET", r"/v1/users/me", get_me),
    ("PUT", r"/v1/users/(?P<id>[^/]+)", update_user),
    ("GET", r"/v1/communities/(?P<id>[^/]+)", get_community),
    ("GET", r"/v1/communities/(?P<id>[^/]+)/client", get_community_client),
    ("GET", r"/v1/device_settings", get_device_settings),
    ("PUT", r"/v1/device_settings", update_device_settings),
    ("GET", r"/v1/static_pages", get_static_pages),
    ("GET", r"/pages/(?P<name>[^/]+)", get_page),
    ("DELETE", r"/v1/oauth/token", sign_out),
    ("DELETE", r"/v1/users/me", delete_me),
    ("GET", r"/v1/users/(?P<id>[^/]+)/forum_groups", user_forum_groups),
    ("GET", r"/v1/feed_topics", feed_topics),
    ("POST", r"/v1/feed_ads_analytics", feed_ads_analytics),
    ("POST", r"/v1/users/me/coins", update_coins),
]]
import ecourse; ROUTES += ecourse.routes(sys.modules[__name__])  # noqa: E402 - courses (stubs/server/ecourse.py)
import people; ROUTES += people.routes(sys.modules[__name__])  # noqa: E402 - members (stubs/server/people.py)
import signin; ROUTES += signin.routes(sys.modules[__name__])  # noqa: E402 - Apple and Facebook sign-in, new users' groups (stubs/server/signin.py)
import forum; ROUTES += forum.routes(sys.modules[__name__])  # noqa: E402 - forum groups, posts and likes (stubs/server/forum.py)
import schedule; ROUTES += schedule.routes(sys.modules[__name__])  # noqa: E402 - schedules (stubs/server/schedule.py)
import video; ROUTES += video.routes(sys.modules[__name__])  # noqa: E402 - video (stubs/server/video.py)
import donation; ROUTES += donation.routes(sys.modules[__name__])  # noqa: E402 - donations (stubs/server/donation.py)
import media; ROUTES[:0] = media.routes(sys.modules[__name__])  # noqa: E402 - overlays (stubs/server/media.py)
import feed; ROUTES += feed.routes(sys.modules[__name__])  # noqa: E402 - the feed (stubs/server/feed.py)
import portfolio; ROUTES += portfolio.routes(sys.modules[__name__])  # noqa: E402 - portfolios (stubs/server/portfolio.py)
import push; ROUTES += push.routes(sys.modules[__name__])  # noqa: E402 - what pushes name (stubs/server/push.py)
import mentions; ROUTES += mentions.routes(sys.modules[__name__])  # noqa: E402 - mention suggestions (stubs/server/mentions.py)


# ---- plumbing ---------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urlsplit(self.path)
        try:
            matches = [(m, r.match(url.path), h) for m, r, h in ROUTES]
            matches = [(m, match, h) for m, match, h in matches if match]
            if not matches:
                raise HttpError(404, "Not found")
            hit = next(((match, h) for m, match, h in matches if m == self.command), None)
            if hit is None:
                raise HttpError(405, "Method not allowed")
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            kind = self.headers.get("Content-Type", "")
            if kind.startswith("application/x-www-form-urlencoded"):
                body = {k: v[-1] for k, v in parse_qs(raw.decode()).items()}
            elif raw.strip() and not (kind.startswith("application/json") or not kind):
                body = {}  # a file: handlers read ctx.raw
            else:
                try:
                    body = json.loads(raw) if raw.strip() else {}
                except ValueError:
                    raise HttpError(400, "Invalid JSON")
            if not isinstance(body, dict):
                raise HttpError(400, "Invalid JSON")
            ctx = Ctx(self.command, url.path, hit[0].groupdict(), parse_qs(url.query), self.headers, body, raw)
            with LOCK:
                status, payload = hit[1](ctx)
                # serialise under the lock: payload may be live state; a string is a web page, bytes a file
                out = payload if isinstance(payload, (str, bytes)) else json.dumps(payload)
        except HttpError as e:
            status, out = e.status, json.dumps({"error": e.message})
        except Exception:
            traceback.print_exc()
            status, out = 500, json.dumps({"error": "Internal error"})
        data = out if isinstance(out, bytes) else out.encode()
        self.send_response(status)
        self.send_header("Content-Type", ("image/png" if out.startswith(b"\x89PNG") else "application/octet-stream") if isinstance(out, bytes) else "text/html" if out.startswith("<html>") else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stub backend for the app's tests (local only).")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--seed", default=os.path.join(here, "..", "seed.json"))
    args = parser.parse_args()
    with open(args.seed) as f:
        STATE.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"stub server ready on {args.port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
