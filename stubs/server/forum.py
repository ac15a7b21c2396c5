# The forum for the stub server (stubs/server/server.py): a group's membership as its header shows it,
# joining and leaving it (v1/forum_groups/<cms id>/membership) and its members
# (v1/forum_groups/<cms id>/members); a group's posts (v1/groups?forum_group_id=<cms id>, paged;
# seeded from stubs/seed-forum.json), liking one (v1/groups/<id>/like) and who liked it (v1/likes/<id>); a post's
# chat messages (v1/groups/<id>/messages) and its invite code (v1/groups/<id>/invite_code); writing a post
# (POST v1/groups), editing it (PUT v1/groups/<id>), the files uploaded for it through the presigned PUT
# (v1/groups/<id>/uploads), fan wall messages (v1/wall_messages) and overlay uses. Every answer is computed from the server's state and the
# request. server.py appends routes(server) to its ROUTES.
import json
import os
import re
import time

import ecourse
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
        people.db()   # the posts' and messages' authors include the members people.py adds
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


def post_json(ctx, post, me):
    likes = post.setdefault("likes", {})
    return {"_id": post["id"], "name": post["name"], "created_at": post["created_at"],
            "created_by": author_json(S.find("users", post["created_by"]) or {"id": post["created_by"]}),
            "uploads": [uploaded_json(ctx, u) for u in post.get("uploads", [])], "has_photo": bool(post.get("uploads")), "has_video": bool(post.get("video_url")),
            "likes_count": len(likes), "has_liked": me["id"] in likes, "messages_count": post.get("messages_count", 0),
            "invite_code": post.get("invite_code"),
            "forum_groups": [{k: v for k, v in g.items() if k != "members"} for g in S.STATE.get("groups", [])
                             if g.get("cms_id") in post.get("forum_group_ids", [])]}


def uploaded_json(ctx, upload):
    """A post's file with its pictures' addresses whole, as the app loads them: a seeded "/media/..." on this server."""
    return {k: (f"http://{ctx.headers.get('Host', 'localhost')}{v}" if k in ("img_url", "img_thumb_url") and str(v).startswith("/")
                else v) for k, v in upload.items()}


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
    return 200, {"groups": [post_json(ctx, p, me) for p in posts[start:start + PAGE]],
                 "next_page": page + 1 if len(posts) > start + PAGE else 0}


def like(ctx):
    me = ctx.user()
    post = post_of(ctx)
    likes = post.setdefault("likes", {})
    if ctx.method == "POST":
        likes[me["id"]] = "like"
    else:
        likes.pop(me["id"], None)
    return 200, post_json(ctx, post, me)


def message_json(message):
    return dict(message, user=author_json(S.find("users", message["created_by"]) or {"id": message["created_by"]}))


def messages(ctx):
    ctx.user()
    post = post_of(ctx)
    return 200, {"messages": [message_json(m) for m in post.get("messages", [])]}


def invite_code(ctx):
    ctx.user()
    post = post_of(ctx)
    code = str(ctx.body.get("code") or "")
    if not re.fullmatch(r"[0-9A-F]{8}", code):
        raise S.HttpError(422, "An invite code is eight hex digits")
    if any(p.get("invite_code") == code for p in db()["posts"] if p is not post):
        raise S.HttpError(422, "This invite code is taken")
    post["invite_code"] = code
    return 200, {"_id": post["id"], "invite_code": code}
# ---- writing and editing posts, their files, the fan wall ------------------

MAX_TEXT = 2000   # characters a post's text holds


def post_text(ctx):
    name = (ctx.body.get("name") or "").strip()
    if not name:
        raise S.HttpError(422, "A post needs its text")
    if len(name) > MAX_TEXT:
        raise S.HttpError(422, f"A post holds at most {MAX_TEXT} characters")
    return name


def own_post(ctx, me):
    post = post_of(ctx)
    if post["created_by"] != me["id"]:
        raise S.HttpError(403, "Only its author may change a post")
    return post


def forum_group_ids(ctx, me):
    ids = []
    for raw in ctx.body.get("forum_group_ids") or []:
        group = next((g for g in S.STATE.get("groups", []) if str(g.get("cms_id")) == str(raw)), None)
        if group is None or not group.get("forum_enabled") or me["id"] not in group.get("members", []):
            raise S.HttpError(403, "You can only post in forum groups you are a member of")
        ids.append(group["cms_id"])
    return ids


def create_post(ctx):
    me = ctx.user()
    posts = db()["posts"]
    post = {"id": f"p{len(posts) + 1}", "name": post_text(ctx), "created_by": me["id"],
            "created_at": time.strftime("%Y-%m-%dT%H:%M:%S.000Z", time.gmtime()),
            "forum_group_ids": forum_group_ids(ctx, me), "messages_count": 0, "likes": {}, "uploads": []}
    posts.append(post)
    return 200, post_json(ctx, post, me)


def update_post(ctx):
    me = ctx.user()
    post = own_post(ctx, me)
    post["name"] = post_text(ctx)
    removed = {str(i) for i in ctx.body.get("remove_img_ids") or []}
    post["uploads"] = [u for u in post.get("uploads", []) if u["id"] not in removed]
    if "forum_group_ids" in ctx.body:
        post["forum_group_ids"] = forum_group_ids(ctx, me)
    return 200, post_json(ctx, post, me)


def stored_url(ctx, post, name):
    """The address of a file uploaded through the presigned PUT (ecourse.py): named by its key, or as the app names a
    post's full-size picture, by the part after "<post id>_full_". The app may name a video's thumbnail before its
    upload ends, so a name not stored yet is taken as the picture's."""
    if not name:
        raise S.HttpError(422, "A file needs its name")
    key = name if name in ecourse.db()["files"] else f"{post['id']}_full_{name}"
    return f"http://{ctx.headers.get('Host', 'localhost')}/s3/{key}"


def attach_files(ctx):
    """The post's files in the order given: ones it holds by their id, new ones by their uploaded key."""
    me = ctx.user()
    post = own_post(ctx, me)
    held = {u["id"]: u for u in post.get("uploads", [])}
    video = ctx.body.get("video")
    if video:
        post["video_url"] = stored_url(ctx, post, video.get("video_file_name"))
    uploads = []
    for image in ctx.body.get("image") or []:
        if image.get("id") in held:
            uploads.append(held[image["id"]])
            continue
        url = stored_url(ctx, post, image.get("image_file_name"))
        db().setdefault("upload_count", 0)
        db()["upload_count"] += 1
        thumb = bool(image.get("video_thumbnail"))
        uploads.append({"id": str(db()["upload_count"]), "img_url": url, "img_thumb_url": url,
                        "image_width": float(image.get("image_width") or 0), "image_height": float(image.get("image_height") or 0),
                        "video_thumbnail": "true" if thumb else "false", "video_url": post.get("video_url", "") if thumb else ""})
    post["uploads"] = uploads
    return 200, post_json(ctx, post, me)


def wall_message(ctx):
    me = ctx.user()
    text, duration = (ctx.body.get("text") or "").strip(), ctx.body.get("duration")
    if not text:
        raise S.HttpError(422, "A message needs its text")
    if not isinstance(duration, int) or duration <= 0:
        raise S.HttpError(422, "Duration must be a positive number of seconds")
    message = {"id": f"w{len(db().setdefault('wall_messages', [])) + 1}", "text": text, "user_id": me["id"],
               "expires_at": time.time() + duration}
    db()["wall_messages"].append(message)
    return 200, message


def overlay_use(ctx):
    ctx.user()
    uses = db().setdefault("overlay_uses", {})
    uses[ctx.params["id"]] = uses.get(ctx.params["id"], 0) + 1
    return 200, {"id": ctx.params["id"], "uses": uses[ctx.params["id"]]}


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
        ("GET", r"/v1/groups/(?P<id>[^/]+)/messages", messages),
        ("PUT", r"/v1/groups/(?P<id>[^/]+)/invite_code", invite_code),
        ("POST", r"/v1/groups", create_post),
        ("PUT", r"/v1/groups/(?P<id>[^/]+)", update_post),
        ("POST", r"/v1/groups/(?P<id>[^/]+)/uploads", attach_files),
        ("POST", r"/v1/wall_messages", wall_message),
        ("POST", r"/v1/overlays/(?P<id>[^/]+)/uses", overlay_use),
    ]]
