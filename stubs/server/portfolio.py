# Portfolios for the stub server (stubs/server/server.py): a member's posts by type
# (v3/portfolio_posts, paged; create, edit the caption, delete, one post), the
# explorer deck of other members' posts not yet seen (v3/portfolio_posts/home_posts,
# v3/seen_portfolios), stars (v3/star_portfolios), the user's starred posts
# (v3/portfolio_posts/star_posts) and the leaderboard (v3/portfolio_posts/
# leaderboard_posts: posts ordered by the stars given in the day, week, month or
# year), and a post's discussion group (v1/groups/portfolio-<id>). Seeded from
# stubs/seed-portfolio.json; a new post's file must have been uploaded through the
# presigned PUT (stubs/server/ecourse.py) under "<user id>_<file name>". server.py
# appends routes(server) to its ROUTES.
import json
import os
import re
from datetime import datetime, timedelta, timezone

S = None     # the server module
E = None     # the courses module: the signed-in user from the app's token header, uploaded files
PAGE = 4     # posts a page holds
DECK = 10    # cards a page of the explorer deck holds
KINDS = {"image": "Portfolio::PortfolioImage", "video": "Portfolio::PortfolioVideo",
         "document": "Portfolio::PortfolioDocument"}
PERIODS = {"daily": 1, "weekly": 7, "monthly": 30, "yearly": 365}
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-portfolio.json")


def now():
    return datetime.now(timezone.utc)


def stamp(when):
    return when.strftime("%Y-%m-%d %H:%M:%S")


def db():
    if "portfolio" not in S.STATE:
        with open(SEED) as f:
            seed = json.load(f)
        posts = [{"id": p["id"], "user": p["user"], "type": KINDS[p["type"]], "caption": p["caption"],
                  "file": p["file"], "duration": p.get("duration"),
                  "created": now() - timedelta(days=p["days_ago"])} for p in seed["posts"]]
        stars = [{"user": s["user"], "post": s["post"], "at": now() - timedelta(days=s["days_ago"])} for s in seed["stars"]]
        S.STATE["portfolio"] = {"posts": posts, "stars": stars, "seen": set()}
    return S.STATE["portfolio"]


def q(ctx, name):
    value = (ctx.query.get(name) or ctx.body.get(name) or [None])
    value = value[-1] if isinstance(value, list) else value
    return value if value not in ("", "null") else None


def number(value, name):
    try:
        return int(value)
    except (TypeError, ValueError):
        raise S.HttpError(422, f"{name} must be a number")


def post_of(id_):
    post = next((p for p in db()["posts"] if p["id"] == number(id_, "Id")), None)
    if post is None:
        raise S.HttpError(404, "Post not found")
    return post


def url(ctx, key):
    return f"http://{ctx.headers.get('Host', 'localhost')}/s3/{key}"


def post_json(ctx, post, me, stars=None):
    owner = S.find("users", post["user"]) or {}
    key = f"{post['user']}_{post['file']}"
    given = [s for s in db()["stars"] if s["post"] == post["id"]]
    video = post["type"] == KINDS["video"]
    thumb = url(ctx, key.rsplit(".", 1)[0] + ".jpg") if video else None
    return {"id": post["id"], "group_id": post["id"], "group_uuid": f"portfolio-{post['id']}",
            "total_star": len(given), "leaderboard_star_count": len(given) if stars is None else stars,
            "caption": post["caption"], "is_stared": any(s["user"] == me["id"] for s in given),
            "file_name": post["file"], "media_type": post["type"], "media_url": url(ctx, key),
            "media_medium_url": None if video else url(ctx, key), "video_thumbnail_url": thumb,
            "video_thumbnail_medium_url": thumb, "created_at": stamp(post["created"]),
            "video_duration": None if post["duration"] is None else str(post["duration"]),
            "user": {"id": owner.get("id"), "uuid": owner.get("id"), "first_name": owner.get("first_name"),
                     "last_name": owner.get("last_name"), "user_name": owner.get("username"), "avatar_thumb": None}}


def page(ctx, posts, me, size=PAGE):
    n = number(q(ctx, "page") or 1, "Page")
    if n < 1:
        raise S.HttpError(422, "Page must be 1 or more")
    chunk = posts[(n - 1) * size:n * size]
    return {"portfolio_posts": [post_json(ctx, p, me) for p in chunk],
            "next_page": n + 1 if n * size < len(posts) else -1}


def kind(ctx):
    value = q(ctx, "type")
    if value not in KINDS.values():
        raise S.HttpError(422, "Type must be one of " + ", ".join(KINDS.values()))
    return value


def newest(posts):
    return sorted(posts, key=lambda p: p["created"], reverse=True)


def member_posts(ctx):
    me = E.user(ctx)
    owner = q(ctx, "user_uuid") or me["id"]
    if S.find("users", owner) is None:
        raise S.HttpError(404, "User not found")
    theirs = [p for p in db()["posts"] if p["user"] == owner]
    out = page(ctx, newest([p for p in theirs if p["type"] == kind(ctx)]), me)
    # the owner sees every tab, to add to it; others only the tabs with posts
    has = {p["type"] for p in theirs}
    out["show_video_tab"] = owner == me["id"] or KINDS["video"] in has
    out["show_document_tab"] = owner == me["id"] or KINDS["document"] in has
    return 200, out


def one_post(ctx):
    me = E.user(ctx)
    return 200, {"portfolio_post": post_json(ctx, post_of(ctx.params["id"]), me)}


def create_posts(ctx):
    me = E.user(ctx)
    items = ctx.body.get("portfolio_posts")
    if not isinstance(items, list) or not items:
        raise S.HttpError(422, "portfolio_posts must be a list of posts")
    files = E.db()["files"]
    for item in items:
        if not isinstance(item, dict) or item.get("type") not in KINDS.values() or not item.get("file_file_name"):
            raise S.HttpError(422, "Each post needs a type and a file name")
        if f"{me['id']}_{item['file_file_name']}" not in files:
            raise S.HttpError(422, f"{item['file_file_name']} has not been uploaded")
    created = []
    for item in items:
        post = {"id": max([p["id"] for p in db()["posts"]] + [0]) + 1, "user": me["id"], "type": item["type"],
                "caption": item.get("caption") or "", "file": item["file_file_name"],
                "duration": item.get("video_duration"), "created": now()}
        db()["posts"].append(post)
        created.append(post_json(ctx, post, me))
    return 200, {"portfolio_posts": created}


def own_post(ctx):
    me = E.user(ctx)
    post = post_of(ctx.params["id"])
    if post["user"] != me["id"]:
        raise S.HttpError(403, "Not your post")
    return me, post


def edit_post(ctx):
    me, post = own_post(ctx)
    caption = q(ctx, "caption")
    if caption is None or not caption.strip():
        raise S.HttpError(422, "Caption can't be blank")
    post["caption"] = caption
    return 200, {"portfolio_post": post_json(ctx, post, me)}


def delete_post(ctx):
    _, post = own_post(ctx)
    db()["posts"].remove(post)
    db()["stars"][:] = [s for s in db()["stars"] if s["post"] != post["id"]]
    return 200, {"id": post["id"]}


def home_posts(ctx):
    me = E.user(ctx)
    done = {s["post"] for s in db()["stars"] if s["user"] == me["id"]} | {p for u, p in db()["seen"] if u == me["id"]}
    deck = [p for p in newest(db()["posts"]) if p["user"] != me["id"] and p["id"] not in done]
    return 200, page(ctx, deck, me, DECK)


def seen(ctx):
    me = E.user(ctx)
    post = post_of(q(ctx, "portfolio_post_id"))
    db()["seen"].add((me["id"], post["id"]))
    return 200, {"portfolio_post_id": post["id"]}


def star(ctx):
    me = E.user(ctx)
    post = post_of(q(ctx, "portfolio_post_id"))
    if post["user"] == me["id"]:
        raise S.HttpError(422, "You can't star your own post")
    if any(s["user"] == me["id"] and s["post"] == post["id"] for s in db()["stars"]):
        raise S.HttpError(422, "Already starred")
    db()["stars"].append({"user": me["id"], "post": post["id"], "at": now()})
    db()["seen"].add((me["id"], post["id"]))
    return 200, {"portfolio_post": post_json(ctx, post, me)}


def unstar(ctx):
    me = E.user(ctx)
    post = post_of(ctx.params["id"])
    mine = [s for s in db()["stars"] if s["user"] == me["id"] and s["post"] == post["id"]]
    if not mine:
        raise S.HttpError(404, "Not starred")
    db()["stars"].remove(mine[0])
    return 200, {"portfolio_post": post_json(ctx, post, me)}


def star_posts(ctx):
    me = E.user(ctx)
    mine = sorted((s for s in db()["stars"] if s["user"] == me["id"]), key=lambda s: s["at"], reverse=True)
    posts = [p for s in mine for p in db()["posts"] if p["id"] == s["post"]]
    out = page(ctx, [p for p in posts if p["type"] == kind(ctx)], me)
    out["show_video_tab"] = any(p["type"] == KINDS["video"] for p in posts)
    return 200, out


def leaderboard(ctx):
    me = E.user(ctx)
    period = q(ctx, "leaderboard_filter")
    if period not in PERIODS:
        raise S.HttpError(422, "leaderboard_filter must be one of " + ", ".join(PERIODS))
    since = now() - timedelta(days=PERIODS[period])
    counts = {}
    for s in db()["stars"]:
        if s["at"] >= since:
            counts[s["post"]] = counts.get(s["post"], 0) + 1
    ranked = sorted((p for p in db()["posts"] if p["id"] in counts), key=lambda p: (-counts[p["id"]], p["id"]))
    return 200, {"portfolio_posts": [post_json(ctx, p, me, counts[p["id"]]) for p in ranked], "next_page": -1}


def discussion(ctx):
    """A post's discussion (the server's group of the post): its likes and comments."""
    me = E.user(ctx)
    post = post_of(ctx.params["id"])
    owner = S.find("users", post["user"]) or {}
    return 200, {"_id": f"portfolio-{post['id']}", "name": post["caption"], "created_at": stamp(post["created"]),
                 "created_by": {"id": owner.get("id"), "username": owner.get("username")},
                 "likes_count": 0, "messages_count": 0, "has_liked": False, "is_favorite": False,
                 "img_full_url": post_json(ctx, post, me)["media_url"]}


def routes(server):
    global S, E
    S = server
    import ecourse
    E = ecourse
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v3/portfolio_posts", member_posts),
        ("POST", r"/v3/portfolio_posts", create_posts),
        ("GET", r"/v3/portfolio_posts/home_posts", home_posts),
        ("GET", r"/v3/portfolio_posts/star_posts", star_posts),
        ("GET", r"/v3/portfolio_posts/leaderboard_posts", leaderboard),
        ("GET", r"/v3/portfolio_posts/(?P<id>[^/]+)", one_post),
        ("PUT", r"/v3/portfolio_posts/(?P<id>[^/]+)", edit_post),
        ("DELETE", r"/v3/portfolio_posts/(?P<id>[^/]+)", delete_post),
        ("POST", r"/v3/seen_portfolios", seen),
        ("POST", r"/v3/star_portfolios", star),
        ("DELETE", r"/v3/star_portfolios/(?P<id>[^/]+)", unstar),
        ("GET", r"/v1/groups/portfolio-(?P<id>\d+)", discussion),
    ]]
