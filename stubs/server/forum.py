# The forum for the stub server (stubs/server/server.py): a group's membership as its header shows it,
# joining and leaving it (v1/forum_groups/<cms id>/membership) and its members
# (v1/forum_groups/<cms id>/members); a group's posts (v1/groups?forum_group_id=<cms id>, paged;
# seeded from stubs/seed-forum.json), liking one (v1/groups/<id>/like) and who liked it (v1/likes/<id>). Every answer is computed from the server's state and the
# request. server.py appends routes(server) to its ROUTES.
import json
import os
import re

import people

S = None   # the server module: STATE, HttpError, find, user_json

JOINED, JOIN = 0, 3   # GroupItem.GroupState's indexes


def group_of(ctx):
    try:
        cms_id = int(ctx.params["cms_id"])
    except ValueError:
        raise S.HttpError(404, "Group not found")
    group = next((g for g in S.STATE.get("groups", []) if g.get("cms_id") == cms_id), None)
    if group is None or not group.get("forum_enabled"):
        raise S.HttpError(404, "Group not found")
    return group


def membership_json(group, me):
    members = group.get("members", [])
    out = {k: v for k, v in group.items() if k != "members"}
    out["membership_status"] = JOINED if me["id"] in members else JOIN
    out["total_members_count"] = len(members)
    out["profile_images"] = [u["img_url"] for u in map(lambda i: S.find("users", i), members) if u and u.get("img_url")]
    return out


def membership(ctx):
    me = ctx.user()
    group = group_of(ctx)
    members = group.setdefault("members", [])
    if ctx.method == "POST":
        if group.get("locked"):
            raise S.HttpError(403, "This group takes members by invitation only")
        if me["id"] not in members:
            members.append(me["id"])
    elif ctx.method == "DELETE":
        if me["id"] not in members:
            raise S.HttpError(422, "You are not a member of this group")
        members.remove(me["id"])
    return 200, membership_json(group, me)


def members(ctx):
    ctx.user()
    group = group_of(ctx)
    users = [S.find("users", i) for i in group.get("members", [])]
    return 200, {"users": [{k: v for k, v in S.user_json(u).items() if k not in ("email",)} for u in users if u],
                 "next_page": 0}


# ---- posts and their likes --------------------------------------------------

PAGE = 10   # posts or likers a page holds
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-forum.json")


def db():
    """The forum's posts, from stubs/seed-forum.json on first use."""
    if "forum" not in S.STATE:
        with open(SEED) as f:
            S.STATE["forum"] = json.load(f)
    return S.STATE["forum"]


def page_of(ctx):
    try:
        page = int((ctx.query.get("page") or ["1"])[-1])
    except ValueError:
        raise S.HttpError(422, "Page must be a number")
    if page < 1:
        raise S.HttpError(422, "Page must be 1 or more")
    return page


def post_of(ctx):
    post = next((p for p in db()["posts"] if p["id"] == ctx.params["id"]), None)
    if post is None:
        raise S.HttpError(404, "Post not found")
    return post


def author_json(user):
    return {k: v for k, v in S.user_json(user).items() if k not in ("email", "device_settings", "purchases", "lat", "lng")}


def post_json(post, me):
    likes = post.setdefault("likes", {})
    return {"_id": post["id"], "name": post["name"], "created_at": post["created_at"],
            "created_by": author_json(S.find("users", post["created_by"]) or {"id": post["created_by"]}),
            "uploads": post.get("uploads", []), "has_photo": bool(post.get("uploads")), "has_video": False,
            "likes_count": len(likes), "has_liked": me["id"] in likes, "messages_count": post.get("messages_count", 0),
            "forum_groups": [{k: v for k, v in g.items() if k != "members"} for g in S.STATE.get("groups", [])
                             if g.get("cms_id") in post.get("forum_group_ids", [])]}


def likers(ctx):
    me = ctx.user()
    kind = (ctx.query.get("type") or ["Group"])[-1]
    like_type = (ctx.query.get("like_type") or ["all"])[-1]
    if kind != "Group":
        raise S.HttpError(404, "Only posts' likes are held here")
    likes = post_of(ctx).get("likes", {})
    people.db()   # the seed's likers include the members people.py adds
    found = [(S.find("users", uid), t) for uid, t in likes.items() if like_type == "all" or t == like_type]
    page = page_of(ctx)
    start = (page - 1) * PAGE
    users = [dict(people.member_json(u, me), like_type=t) for u, t in found[start:start + PAGE] if u]
    return 200, {"users": users, "next_page": page + 1 if len(found) > start + PAGE else 0}


def list_posts(ctx):
    me = ctx.user()
    try:
        group_id = int((ctx.query.get("forum_group_id") or ["0"])[-1])
    except ValueError:
        raise S.HttpError(422, "forum_group_id must be a number")
    posts = [p for p in db()["posts"] if not group_id or group_id in p.get("forum_group_ids", [])]
    posts.sort(key=lambda p: p["created_at"], reverse=True)
    page = page_of(ctx)
    start = (page - 1) * PAGE
    return 200, {"groups": [post_json(p, me) for p in posts[start:start + PAGE]],
                 "next_page": page + 1 if len(posts) > start + PAGE else 0}


def like(ctx):
    me = ctx.user()
    post = post_of(ctx)
    likes = post.setdefault("likes", {})
    if ctx.method == "POST":
        likes[me["id"]] = "like"
    else:
        likes.pop(me["id"], None)
    return 200, post_json(post, me)


def routes(server):
    global S
    S = server
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/forum_groups/(?P<cms_id>[^/]+)/membership", membership),
        ("POST", r"/v1/forum_groups/(?P<cms_id>[^/]+)/membership", membership),
        ("DELETE", r"/v1/forum_groups/(?P<cms_id>[^/]+)/membership", membership),
        ("GET", r"/v1/forum_groups/(?P<cms_id>[^/]+)/members", members),
        ("GET", r"/v1/likes/(?P<id>[^/]+)", likers),
        ("GET", r"/v1/groups", list_posts),
        ("POST", r"/v1/groups/(?P<id>[^/]+)/like", like),
        ("DELETE", r"/v1/groups/(?P<id>[^/]+)/like", like),
    ]]
