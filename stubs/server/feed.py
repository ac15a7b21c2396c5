# The feed for the stub server (stubs/server/server.py): the community's featured feeds
# (v1/featured_feeds), the feed's cards (v1/news_feeds, by featured feed with feed_topic_id, by groups with group_ids),
# the home screen's featured cards (v1/home_screen) and the unlock of a locked card or course
# (POST v1/users/<id>/unlocked_contents/<content id>), which the app asks for once it has spent
# the content's coins (v1/users/me/coins). Seeded from stubs/seed-feed.json; server.py appends
# routes(server) to its ROUTES.
import json
import os
import re

S = None  # the server module: STATE, HttpError, find


def db():
    return S.STATE["feed"]


def whole(ctx, address):
    """An address on this server ("/media/..."), made whole as the app loads it."""
    return f"http://{ctx.headers.get('Host', 'localhost')}{address}" if str(address).startswith("/") else address


def visible(ctx, cards):
    """The cards in feed order, each without the server's own keys, their video's and pictures' addresses whole."""
    out = []
    for c in cards:
        content = dict(c["content"])
        if "url" in content:
            content["url"] = whole(ctx, content["url"])
        if "images" in content:
            content["images"] = {size: {**image, "original_url": whole(ctx, image.get("original_url"))}
                                 for size, image in content["images"].items()}
        out.append({**{k: v for k, v in c.items() if k != "home"}, "content": content})
    return out


def featured_feeds(ctx):
    ctx.user()
    return 200, {"featured_feeds": db()["featured_feeds"]}


def news_feeds(ctx):
    ctx.user()
    topic = (ctx.query.get("feed_topic_id") or [None])[-1]
    cards = db()["cards"]
    if topic:
        if not any(str(f["_id"]) == topic for f in db()["featured_feeds"]):
            raise S.HttpError(404, "Featured feed not found")
        cards = [c for c in cards if str((c.get("theme_info") or {}).get("id")) == topic]
    # group_ids: the feed groups' cms ids as the app keeps them, each wrapped in underscores ("_101__103_"; 0 is "all")
    groups = [g for g in (ctx.query.get("group_ids") or [""])[-1].split("_") if g not in ("", "0")]
    if groups:
        cards = [c for c in cards if any(str(g["cms_id"]) in groups for g in c.get("forum_groups", []))]
    return 200, {"cards": visible(ctx, cards)}


def home_screen(ctx):
    ctx.user()
    return 200, {"cards": visible(ctx, [c for c in db()["cards"] if c.get("home")])}


def lockable(content_id):
    """A card's id, or a course's feed id: the contents a user can unlock."""
    courses = S.STATE.get("ecourse", {}).get("courses", [])
    return any(c["_id"] == content_id for c in db()["cards"]) or any(str(c.get("feed_id")) == content_id for c in courses)


def unlock_content(ctx):
    me = ctx.user()
    if ctx.params["id"] != me["id"]:
        raise S.HttpError(403, "Not allowed")
    if not lockable(ctx.params["content_id"]):
        raise S.HttpError(404, "Content not found")
    unlocked = me.setdefault("unlocked_contents", [])
    if ctx.params["content_id"] not in unlocked:
        unlocked.append(ctx.params["content_id"])
    return 200, {"unlocked_contents": unlocked}


def routes(server):
    global S
    S = server
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-feed.json")) as f:
        server.STATE["feed"] = json.load(f)
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/featured_feeds", featured_feeds),
        ("GET", r"/v1/news_feeds", news_feeds),
        ("GET", r"/v1/home_screen", home_screen),
        ("POST", r"/v1/users/(?P<id>[^/]+)/unlocked_contents/(?P<content_id>[^/]+)", unlock_content),
    ]]
