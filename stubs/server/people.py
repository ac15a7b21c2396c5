# Members for the stub server (stubs/server/server.py): member search and suggested
# members (v1/users, paged, by query or by first letter), members nearest to a
# location (v1/users/near_me), one member (v1/users/<id or username>) and follow /
# unfollow (v1/users/<id>/follow). Extra members, their places and who follows whom
# come from stubs/seed-people.json; every answer is computed from that state and the
# request. server.py appends routes(server) to its ROUTES.
import json
import math
import os
import re

S = None       # the server module: STATE, HttpError, find, user_json
PAGE = 5       # members a page holds
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-people.json")


def db():
    """The members' state, merged into the server's users on first use."""
    if "people" not in S.STATE:
        with open(SEED) as f:
            seed = json.load(f)
        S.STATE["users"].extend(seed["members"])
        for user_id, (lat, lng) in seed["places"].items():
            found = S.find("users", user_id)
            if found is not None:
                found.update(lat=lat, lng=lng)
        S.STATE["people"] = {"follows": {tuple(pair) for pair in seed["follows"]}}
    return S.STATE["people"]


def name(user):
    return ("%s %s" % (user.get("first_name") or "", user.get("last_name") or "")).strip() or user.get("username", "")


def member_json(user, me, distance=None):
    follows = db()["follows"]
    out = {k: v for k, v in S.user_json(user).items() if k not in ("email", "device_settings", "purchases", "lat", "lng")}
    out["is_following"] = (me["id"], user["id"]) in follows
    out["is_friend"] = out["is_following"] and (user["id"], me["id"]) in follows
    if distance is not None:
        out["near_me_distance"] = "%.1f km" % distance
    return out


def others(me):
    db()
    return [u for u in S.STATE["users"] if u["id"] != me["id"] and not u.get("blocked")]


def page_of(ctx):
    try:
        page = int((ctx.query.get("page") or ["1"])[-1])
    except ValueError:
        raise S.HttpError(422, "Page must be a number")
    if page < 1:
        raise S.HttpError(422, "Page must be 1 or more")
    return page


def matches(user, q):
    q = q.lower()
    return any(q in (user.get(k) or "").lower() for k in ("username", "first_name", "last_name")) or q in name(user).lower()


def search_users(ctx):
    me = ctx.user()
    q = (ctx.query.get("q") or [""])[-1].strip()
    index = (ctx.query.get("index") or [""])[-1].strip()
    found = others(me)
    if index:
        found = sorted((u for u in found if name(u).upper().startswith(index.upper())), key=lambda u: name(u).lower())
    if q:
        found = sorted((u for u in found if matches(u, q)), key=lambda u: name(u).lower())
    if not q and not index:
        # suggested: the members the user doesn't follow yet, the most followed first
        follows = db()["follows"]
        found = [u for u in found if (me["id"], u["id"]) not in follows]
        found.sort(key=lambda u: (-sum(1 for _, b in follows if b == u["id"]), name(u).lower()))
    page = page_of(ctx)
    start = (page - 1) * PAGE
    more = len(found) > start + PAGE
    return 200, {"users": [member_json(u, me) for u in found[start:start + PAGE]], "next_page": page + 1 if more else 0}


def km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def near_me(ctx):
    me = ctx.user()
    try:
        lat, lng = float(ctx.query["lat"][-1]), float(ctx.query["lng"][-1])
    except (KeyError, ValueError):
        raise S.HttpError(422, "Your location is needed to find members near you")
    q = (ctx.query.get("q") or [""])[-1].strip()
    found = [(km(lat, lng, u["lat"], u["lng"]), u) for u in others(me) if "lat" in u and (not q or matches(u, q))]
    found.sort(key=lambda pair: pair[0])
    page = page_of(ctx)
    start = (page - 1) * PAGE
    more = len(found) > start + PAGE
    return 200, {"users": [member_json(u, me, d) for d, u in found[start:start + PAGE]], "next": str(page + 1) if more else ""}


def member(ctx):
    db()
    key = ctx.params["id"]
    found = S.find("users", key) or next((u for u in S.STATE["users"] if key and u.get("username") == key), None)
    if found is None:
        raise S.HttpError(404, "User not found")
    return found


def get_member(ctx):
    me = ctx.user()
    return 200, member_json(member(ctx), me)


def follow(ctx):
    me = ctx.user()
    user = member(ctx)
    if user is me:
        raise S.HttpError(422, "You can't follow yourself")
    if ctx.method == "POST":
        db()["follows"].add((me["id"], user["id"]))
    else:
        db()["follows"].discard((me["id"], user["id"]))
    return 200, member_json(user, me)


def routes(server):
    global S
    S = server
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/users", search_users),
        ("GET", r"/v1/users/near_me", near_me),
        ("GET", r"/v1/users/(?P<id>[^/]+)", get_member),
        ("POST", r"/v1/users/(?P<id>[^/]+)/follow", follow),
        ("DELETE", r"/v1/users/(?P<id>[^/]+)/follow", follow),
    ]]
