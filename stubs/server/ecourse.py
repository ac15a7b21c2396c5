# Courses for the stub server (stubs/server/server.py): the catalogue (v3/courses,
# v3/course_categories, v3/lessons), the signed-in user's progress (v3/user_courses,
# v3/course_lessons, v3/lesson_steps, v3/quiz_answers, v3/assignments), presigned
# uploads (v1/s3_keys, the PUT to /s3/<key> and its GET), course discussion groups
# (v1/forum_groups/<cms id>) and Vimeo's player configuration (/vimeo/video/<id>/config).
# Seeded from stubs/seed-ecourse.json; every answer is computed from that state and the
# request. server.py appends routes(server) to its ROUTES.
import hashlib
import hmac
import json
import os
import re
from datetime import datetime, timezone

S = None        # the server module: STATE, TOKENS, HttpError, find
HOST = "localhost"  # the host the app reached this server by: media paths of the seed are made URLs on it
SECRET = os.urandom(16)  # signs the presigned upload URLs of this run
PAGE_CATEGORIES = 2      # categories a page of the courses home holds
PAGE_COURSES = 4         # courses a page of one category holds


def db():
    return S.STATE["ecourse"]


def now():
    return datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")


def user(ctx):
    """The signed-in user: the token comes as AUTHORIZATION_TOKEN, as oauth_token or as a Bearer."""
    token = ctx.headers.get("AUTHORIZATION_TOKEN") or (ctx.query.get("oauth_token") or [""])[-1]
    auth = ctx.headers.get("Authorization", "")
    if not token and auth.startswith("Bearer "):
        token = auth[len("Bearer "):].strip()
    found = S.find("users", S.TOKENS.get(token))
    if found is None:
        raise S.HttpError(401, "Not signed in")
    global HOST
    HOST = ctx.headers.get("Host", HOST)
    return found


def q(ctx, name):
    value = (ctx.query.get(name) or [None])[-1]
    return value if value not in ("", "null") else None


def num(value, name):
    try:
        return int(value)
    except (TypeError, ValueError):
        raise S.HttpError(422, f"{name} must be a number")


def by_id(kind, id_):
    return next((x for x in db()[kind] if x["id"] == id_), None)


def need(kind, id_, what):
    found = by_id(kind, id_)
    if found is None:
        raise S.HttpError(404, f"{what} not found")
    return found


def next_id(kind):
    return max([x["id"] for x in db()[kind]] + [0]) + 1


# ---- the catalogue --------------------------------------------------------------

def step_json(step):
    base = {"is_enabled": True, "audio_file": "", "audio_url": "", "duration": 0, "description": "", "url": "",
            "player": 0, "embed_code": "", "thumbnail": "", "instructor_email": "", "instructor_name": "",
            "pdf": "", "image": "", "internal_content": "", "caption": "", "questions": []}
    out = {**base, **{k: v for k, v in step.items() if k != "lesson_id"}}
    for key in ("audio_url", "audio_file", "pdf", "image"):
        if out[key].startswith("/"):
            out[key] = f"http://{HOST}{out[key]}"
    out["images"] = images(step.get("thumbnail", ""))
    return out


def lesson_json(lesson):
    steps = [step_json(s) for s in db()["steps"] if s["lesson_id"] == lesson["id"]]
    out = {k: v for k, v in lesson.items() if k != "course_id"}
    out.update({"lesson_id": lesson["id"], "steps": steps, "theme_info": db()["theme_info"],
                "instructors": instructors(lesson.get("instructor_ids", [])),
                "total_steps": len([s for s in steps if s["is_enabled"]])})
    return out


def instructors(ids):
    return [i for i in db()["instructors"] if i["id"] in ids]


def images(url):
    return {"large": {"alt_tag": "", "blur_url": url, "original_url": url},
            "thumbnail": {"alt_tag": "", "blur_url": url, "original_url": url}}


def course_json(course, with_lessons=True):
    lessons = [l for l in db()["lessons"] if l["course_id"] == course["id"]]
    out = {k: v for k, v in course.items() if k not in ("category_id", "instructor_ids", "thumbnail")}
    out.update({"images": images(course.get("thumbnail", "")), "theme_info": db()["theme_info"],
                "instructors": instructors(course.get("instructor_ids", [])),
                "total_lessons": len(lessons), "total_lesson": len(lessons),
                "completed_lesson": 0, "completed_per": 0.0, "completed_date": "", "started": False,
                "lessons": [lesson_json(l) for l in lessons] if with_lessons else []})
    return out


def matches(course, search):
    return not search or search.lower() in course["title"].lower()


def get_courses(ctx):
    user(ctx)
    page = num(q(ctx, "page") or 1, "page")
    search = q(ctx, "search")
    category = q(ctx, "category_id")
    if category is not None:
        category = need("categories", num(category, "category_id"), "Category")
        found = [c for c in db()["courses"] if c["category_id"] == category["id"] and matches(c, search)]
        chunk = found[(page - 1) * PAGE_COURSES: page * PAGE_COURSES]
        more = page * PAGE_COURSES < len(found)
        return 200, {"next_page": page + 1 if more else 0, "type": "category", "category_id": category["id"],
                     "category_name": category["name"], "courses": [course_json(c, False) for c in chunk],
                     "theme_info": db()["theme_info"], "enrolled_courses": []}
    results = []
    for cat in db()["categories"]:
        courses = [course_json(c, False) for c in db()["courses"] if c["category_id"] == cat["id"] and matches(c, search)]
        if courses:
            results.append({"next_page": 0, "type": "category", "category_id": cat["id"], "category_name": cat["name"],
                            "courses": courses, "theme_info": db()["theme_info"], "enrolled_courses": []})
    chunk = results[(page - 1) * PAGE_CATEGORIES: page * PAGE_CATEGORIES]
    more = page * PAGE_CATEGORIES < len(results)
    return 200, {"next_page": page + 1 if more else 0, "results": chunk, "theme_info": db()["theme_info"]}


def get_categories(ctx):
    user(ctx)
    return 200, {"course_categories": [{"id": c["id"], "name": c["name"]} for c in db()["categories"]]}


def get_course(ctx):
    user(ctx)
    return 200, course_json(need("courses", num(ctx.params["id"], "id"), "Course"))


def get_lesson(ctx):
    user(ctx)
    return 200, lesson_json(need("lessons", num(ctx.params["id"], "id"), "Lesson"))


# ---- the user's courses -----------------------------------------------------------

def locked(me, course):
    """The course's lock for this user, as the app's CourseItem weighs it: a purchase, coins, VIP or a level."""
    unlocked = set(me.get("unlocked_contents", []))
    product = course.get("digital_purchase_data") or {}
    if str(course["feed_id"]) in unlocked or any(product.get(k) in unlocked for k in
                                                 ("android_product_id", "ios_product_id", "web_product_id") if product.get(k)):
        return False
    access = course.get("access") or {}
    if me.get("level") and me["level"] in access.get("access_levels", []):
        return False
    if access.get("vip_access") and me.get("vip") and not (access.get("locked_for_trial_user") and me.get("in_trial")):
        return False
    return bool(access.get("coin_access") or access.get("vip_access") or access.get("access_levels")
                or product.get("android_product_id") or product.get("web_product_id"))


def enrolment(me, course_id):
    return next((e for e in db()["user_courses"] if e["user_id"] == me["id"] and e["course_id"] == course_id), None)


def course_lessons_of(enrolled):
    return [cl for cl in db()["course_lessons"] if cl["user_course_id"] == enrolled["id"]]


def completed_steps(course_lesson):
    return len([s for s in db()["lesson_steps"] if s["course_lesson_id"] == course_lesson["id"] and s["is_completed"]])


def lesson_done(course_lesson):
    lesson = by_id("lessons", course_lesson["lesson_id"])
    total = len([s for s in db()["steps"] if s["lesson_id"] == lesson["id"] and s.get("is_enabled", True)])
    return total > 0 and completed_steps(course_lesson) >= total


def my_course_json(me, enrolled):
    course = course_json(by_id("courses", enrolled["course_id"]), False)
    lessons = [l for l in db()["lessons"] if l["course_id"] == enrolled["course_id"]]
    done = [cl for cl in course_lessons_of(enrolled) if lesson_done(cl)]
    total = len(lessons)
    course.update({"user_course_id": enrolled["id"], "started": enrolled["started"], "completed_lesson": len(done),
                   "total_lessons": total, "total_lesson": total,
                   "completed_per": round(100.0 * len(done) / total, 2) if total else 0.0,
                   "completed_date": max((cl["completed_at"] for cl in done if cl.get("completed_at")), default="")
                   if total and len(done) == total else ""})
    return course


def status(course_json_):
    if course_json_["total_lessons"] and course_json_["completed_lesson"] == course_json_["total_lessons"]:
        return "completed"
    start = course_json_.get("start_date") or ""
    if not course_json_["started"] or start[:10] > now()[:10]:
        return "upcoming"
    return "current"


def get_user_courses(ctx):
    me = user(ctx)
    kind, search = q(ctx, "type"), q(ctx, "search")
    if kind not in (None, "current", "upcoming", "completed"):
        raise S.HttpError(422, "Type must be current, upcoming or completed")
    mine = [e for e in db()["user_courses"] if e["user_id"] == me["id"]]
    courses = [my_course_json(me, e) for e in mine]
    courses = [c for c in courses if (kind is None or status(c) == kind) and matches(c, search)]
    return 200, {"next_page": 0, "type": kind or "all", "category_id": 0, "category_name": "", "courses": courses,
                 "theme_info": db()["theme_info"],
                 "enrolled_courses": [{"course_id": e["course_id"], "user_course_id": e["id"], "started": e["started"]}
                                      for e in mine]}


def enrol(ctx):
    me = user(ctx)
    course = need("courses", num(ctx.body.get("user_course[course_id]"), "Course"), "Course")
    if ctx.body.get("user_course[community_id]") != S.STATE["communities"][0]["id"]:
        raise S.HttpError(422, "Community not found")
    if locked(me, course):
        raise S.HttpError(403, "This course is locked")
    if enrolment(me, course["id"]) is not None:
        raise S.HttpError(422, "Already enrolled in this course")
    enrolled = {"id": next_id("user_courses"), "user_id": me["id"], "course_id": course["id"], "started": False,
                "enrolled_at": now()}
    db()["user_courses"].append(enrolled)
    return 201, my_course_json(me, enrolled)


def course_status(ctx):
    me = user(ctx)
    enrolled = enrolment(me, num(ctx.params["id"], "id"))
    return 200, {"is_enrolled": enrolled is not None, "course_id": num(ctx.params["id"], "id"),
                 "user_course_id": enrolled["id"] if enrolled else 0, "started": bool(enrolled and enrolled["started"])}


def start_course(ctx):
    me = user(ctx)
    enrolled = enrolment(me, num(ctx.params["id"], "id"))
    if enrolled is None:
        raise S.HttpError(404, "Not enrolled in this course")
    start = by_id("courses", enrolled["course_id"]).get("start_date") or ""
    if start[:10] > now()[:10]:
        raise S.HttpError(422, "This course has not begun yet")
    enrolled["started"] = True
    return 200, {"user_course": {"id": enrolled["id"], "course_id": enrolled["course_id"], "started": True}}


def forum_group(course):
    group = course.get("group") or {}
    return {"_id": course["id"], "cms_id": course["feed_id"], "title": group.get("title", ""),
            "description": group.get("description", ""), "forum_enabled": bool(group)}


def get_course_lessons(ctx):
    me = user(ctx)
    enrolled = by_id("user_courses", num(q(ctx, "user_course_id"), "user_course_id"))
    if enrolled is None or enrolled["user_id"] != me["id"]:
        raise S.HttpError(404, "Enrolment not found")
    lessons = [{"id": cl["id"], "lesson_id": cl["lesson_id"], "user_course_id": enrolled["id"],
                "feed_id": by_id("courses", enrolled["course_id"])["feed_id"], "completed_at": cl.get("completed_at"),
                "completed_steps": completed_steps(cl), "is_completed": lesson_done(cl)}
               for cl in course_lessons_of(enrolled)]
    return 200, {"forum_group": forum_group(by_id("courses", enrolled["course_id"])), "lessons": lessons}


def open_course_lesson(ctx):
    me = user(ctx)
    course_id, lesson_id = num(ctx.body.get("cms_course_id"), "cms_course_id"), num(ctx.body.get("cms_lesson_id"), "cms_lesson_id")
    enrolled = enrolment(me, course_id)
    lesson = by_id("lessons", lesson_id)
    if enrolled is None or not enrolled["started"]:
        raise S.HttpError(422, "Start the course first")
    if lesson is None or lesson["course_id"] != course_id:
        raise S.HttpError(404, "Lesson not found")
    found = next((cl for cl in course_lessons_of(enrolled) if cl["lesson_id"] == lesson_id), None)
    if found is None:
        found = {"id": next_id("course_lessons"), "user_course_id": enrolled["id"], "lesson_id": lesson_id, "completed_at": None}
        db()["course_lessons"].append(found)
    return 201, {"course_lesson": {"id": found["id"], "lesson_id": lesson_id, "user_course_id": enrolled["id"]}}


def own_course_lesson(me, id_):
    cl = by_id("course_lessons", id_)
    if cl is None or by_id("user_courses", cl["user_course_id"])["user_id"] != me["id"]:
        raise S.HttpError(404, "Lesson not found")
    return cl


def step_record_json(record):
    step = by_id("steps", record["step_id"])
    assignment = next((a for a in db()["assignments"] if a["lesson_step_id"] == record["id"]), None)
    return {"id": record["id"], "user_id": 0, "community_id": db()["community_number"],
            "course_lesson_id": record["course_lesson_id"], "step_id": record["step_id"], "feed_id": record["feed_id"],
            "created_at": record["created_at"], "updated_at": record["updated_at"], "resumed": record["resumed"],
            "resume_duration": record["resume_duration"], "assignment_url": record.get("assignment_url"),
            "assignment_type": record.get("assignment_type"), "is_completed": record["is_completed"],
            "completed_at": record.get("completed_at"),
            "quiz_answers": [{"id": a["id"], "question_id": a["question_id"], "selected_option_id": a["selected_option_id"]}
                             for a in db()["quiz_answers"] if a["lesson_step_id"] == record["id"]] if step["type"] == "Quiz" else [],
            "submitted_assign": assignment}


def get_lesson_steps(ctx):
    me = user(ctx)
    cl = own_course_lesson(me, num(q(ctx, "course_lesson_id"), "course_lesson_id"))
    return 200, [step_record_json(r) for r in db()["lesson_steps"] if r["course_lesson_id"] == cl["id"]]


def open_lesson_step(ctx):
    me = user(ctx)
    cl = own_course_lesson(me, num(ctx.body.get("tamm_lesson_id"), "tamm_lesson_id"))
    step = by_id("steps", num(ctx.body.get("cms_step_id"), "cms_step_id"))
    if step is None or step["lesson_id"] != cl["lesson_id"]:
        raise S.HttpError(404, "Step not found")
    record = next((r for r in db()["lesson_steps"] if r["course_lesson_id"] == cl["id"] and r["step_id"] == step["id"]), None)
    if record is None:
        course = by_id("courses", by_id("lessons", cl["lesson_id"])["course_id"])
        record = {"id": next_id("lesson_steps"), "course_lesson_id": cl["id"], "step_id": step["id"],
                  "feed_id": course["feed_id"], "created_at": now(), "updated_at": now(), "resumed": False,
                  "resume_duration": 0, "is_completed": False, "completed_at": None}
        db()["lesson_steps"].append(record)
    return 201, step_record_json(record)


def own_step_record(me, id_):
    record = by_id("lesson_steps", id_)
    if record is None:
        raise S.HttpError(404, "Step not found")
    own_course_lesson(me, record["course_lesson_id"])
    return record


def update_lesson_step(ctx):
    me = user(ctx)
    record = own_step_record(me, num(ctx.params["id"], "id"))
    form = ctx.body
    if "lesson_step[resume_duration]" in form:
        record["resume_duration"] = num(form["lesson_step[resume_duration]"], "Resume duration")
    record["resumed"] = form.get("lesson_step[resumed]") == "1" or record["resumed"]
    if form.get("lesson_step[is_completed]") == "1" and not record["is_completed"]:
        step = by_id("steps", record["step_id"])
        if step["type"] == "Quiz":
            answered = {a["question_id"] for a in db()["quiz_answers"] if a["lesson_step_id"] == record["id"]}
            if answered != {question["id"] for question in step.get("questions", [])}:
                raise S.HttpError(422, "Answer every question first")
        record["is_completed"] = True
        record["completed_at"] = form.get("lesson_step[completed_at]") or now()
        cl = by_id("course_lessons", record["course_lesson_id"])
        if lesson_done(cl):
            cl["completed_at"] = record["completed_at"]
    for key in ("assignment_url", "assignment_type"):
        if form.get(f"lesson_step[{key}]"):
            record[key] = form[f"lesson_step[{key}]"]
    record["updated_at"] = now()
    return 200, step_record_json(record)


def answer_quiz(ctx):
    me = user(ctx)
    form = ctx.body
    step = need("steps", num(form.get("quiz_answer[content_id]"), "Content"), "Step")
    if form.get("quiz_answer[content_type]") != "Step" or step["type"] != "Quiz":
        raise S.HttpError(422, "Not a quiz")
    question = next((x for x in step["questions"] if x["id"] == num(form.get("quiz_answer[question_id]"), "Question")), None)
    if question is None:
        raise S.HttpError(404, "Question not found")
    option = num(form.get("quiz_answer[selected_option_id]"), "Option")
    if option not in [o["id"] for o in question["options"]]:
        raise S.HttpError(422, "Option not found")
    mine = [r for r in db()["lesson_steps"] if r["step_id"] == step["id"]
            and by_id("user_courses", by_id("course_lessons", r["course_lesson_id"])["user_course_id"])["user_id"] == me["id"]]
    if not mine:
        raise S.HttpError(422, "Open the step first")
    answers = db()["quiz_answers"]
    answers[:] = [a for a in answers if not (a["lesson_step_id"] == mine[0]["id"] and a["question_id"] == question["id"])]
    answer = {"id": next_id("quiz_answers"), "lesson_step_id": mine[0]["id"], "question_id": question["id"],
              "selected_option_id": option, "created_at": now()}
    answers.append(answer)
    return 201, {"community_id": db()["community_number"], "content_id": step["id"], "content_type": "Step",
                 "created_at": answer["created_at"], "feed_id": num(form.get("quiz_answer[feed_id]"), "Feed"),
                 "id": answer["id"], "question_id": question["id"], "selected_option_id": option,
                 "updated_at": answer["created_at"], "user_id": 0}


def assignment_fields(me, ctx):
    body = ctx.body.get("assignment")
    if not isinstance(body, dict):
        raise S.HttpError(422, "Assignment must be an object")
    record = own_step_record(me, num(body.get("lesson_step_id"), "Lesson step"))
    step = by_id("steps", record["step_id"])
    if step["type"] != "Assignment" or str(step["id"]) != str(body.get("step_id")):
        raise S.HttpError(422, "Not an assignment")
    text = body.get("submitted_text")
    if not isinstance(text, str) or not text.strip():
        raise S.HttpError(422, "Submitted text can't be blank")
    return record, step, body


def assignment_json(a):
    return {k: v for k, v in a.items()}


def submit_assignment(ctx):
    me = user(ctx)
    record, step, body = assignment_fields(me, ctx)
    if any(a["lesson_step_id"] == record["id"] for a in db()["assignments"]):
        raise S.HttpError(422, "Assignment already submitted")
    a = {"id": next_id("assignments"), "community_id": db()["community_number"], "user_id": 0,
         "feed_id": record["feed_id"], "step_id": step["id"], "lesson_step_id": record["id"],
         "instructor_email": step.get("instructor_email", ""), "instructor_name": step.get("instructor_name", ""),
         "feedback_text": "", "feedback_at": "", "created_at": now()}
    update_assignment_fields(a, body, me)
    db()["assignments"].append(a)
    return 201, {"assignment": assignment_json(a)}


def update_assignment_fields(a, body, me):
    """The text and the attachment: the file the app put at assignment/<step>/<user>/<file name>."""
    name = body.get("file_file_name") or ""
    a.update({"submitted_text": body["submitted_text"], "file_content_type": body.get("file_content_type") or "",
              "file_file_name": name, "file_url": "", "file_file_size": 0,
              "file_updated_at": now(), "updated_at": now(), "submitted_at": now()})
    if name:
        key = f"assignment/{a['step_id']}/{me['id']}/{name}"
        stored = db()["files"].get(key)
        if stored is None:
            raise S.HttpError(422, "The attachment was not uploaded")
        a.update({"file_url": f"http://{HOST}/s3/{key}", "file_file_size": len(stored["data"])})


def update_assignment(ctx):
    me = user(ctx)
    _, _, body = assignment_fields(me, ctx)
    a = need("assignments", num(ctx.params["id"], "id"), "Assignment")
    if str(a["lesson_step_id"]) != str(body.get("lesson_step_id")):
        raise S.HttpError(403, "Not your assignment")
    update_assignment_fields(a, body, me)
    return 200, {"assignment": assignment_json(a)}


# ---- uploads, groups, Vimeo ------------------------------------------------------

def signature(key, content_type, acl):
    return hmac.new(SECRET, f"{key}\n{content_type}\n{acl}".encode(), hashlib.sha256).hexdigest()


def s3_key(ctx):
    S.Ctx.user(ctx)
    key, kind, acl = ctx.body.get("key"), ctx.body.get("content_type"), ctx.body.get("acl")
    if not key or not kind or not acl or not re.fullmatch(r"[\w./ -]+", key) or ".." in key:
        raise S.HttpError(422, "Key, content type and acl are required")
    host = ctx.headers.get("Host", "localhost")
    return 200, {"url": f"http://{host}/s3/{key}?X-Amz-Signature={signature(key, kind, acl)}"}


def s3_put(ctx):
    key = ctx.params["key"]
    sig = (ctx.query.get("X-Amz-Signature") or [""])[-1]
    expected = signature(key, ctx.headers.get("Content-Type", ""), ctx.headers.get("x-amz-acl", ""))
    if not hmac.compare_digest(sig, expected):
        raise S.HttpError(403, "SignatureDoesNotMatch")
    db()["files"][key] = {"data": ctx.raw, "content_type": ctx.headers.get("Content-Type")}
    return 200, {"key": key, "size": len(ctx.raw)}


def s3_get(ctx):
    """A stored upload, as S3 serves a public object."""
    stored = db()["files"].get(ctx.params["key"])
    if stored is None:
        raise S.HttpError(404, "NoSuchKey")
    return 200, stored["data"]


def get_forum_group(ctx):
    S.Ctx.user(ctx)
    course = next((c for c in db()["courses"] if str(c["feed_id"]) == ctx.params["cms_id"]), None)
    if course is None or not course.get("group"):
        raise S.HttpError(404, "Group not found")
    return 200, forum_group(course)


def vimeo_config(ctx):
    video = db()["vimeo"].get(ctx.params["id"])
    if video is None:
        raise S.HttpError(404, "Video not found")
    host = ctx.headers.get("Host", "localhost")
    return 200, {"video": {"id": int(ctx.params["id"]), "title": video["title"]},
                 "request": {"files": {"progressive": [{**s, "url": f"http://{host}{s['path']}"} for s in video["streams"]]}}}


def routes(server):
    global S
    S = server
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-ecourse.json")) as f:
        seed = json.load(f)
    server.STATE["ecourse"] = {**seed, "files": {}}
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v3/courses", get_courses),
        ("GET", r"/v3/courses/(?P<id>[^/]+)", get_course),
        ("GET", r"/v3/course_categories", get_categories),
        ("GET", r"/v3/lessons/(?P<id>[^/]+)", get_lesson),
        ("GET", r"/v3/user_courses", get_user_courses),
        ("POST", r"/v3/user_courses", enrol),
        ("GET", r"/v3/user_courses/(?P<id>[^/]+)", course_status),
        ("POST", r"/v3/user_courses/(?P<id>[^/]+)/start_course", start_course),
        ("GET", r"/v3/course_lessons", get_course_lessons),
        ("POST", r"/v3/course_lessons", open_course_lesson),
        ("GET", r"/v3/lesson_steps", get_lesson_steps),
        ("POST", r"/v3/lesson_steps", open_lesson_step),
        ("PUT", r"/v3/lesson_steps/(?P<id>[^/]+)", update_lesson_step),
        ("POST", r"/v3/quiz_answers", answer_quiz),
        ("POST", r"/v3/assignments", submit_assignment),
        ("PUT", r"/v3/assignments/(?P<id>[^/]+)", update_assignment),
        ("POST", r"/v1/s3_keys", s3_key),
        ("PUT", r"/s3/(?P<key>.+)", s3_put),
        ("GET", r"/s3/(?P<key>.+)", s3_get),
        ("GET", r"/v1/forum_groups/(?P<cms_id>[^/]+)", get_forum_group),
        ("GET", r"/vimeo/video/(?P<id>\d+)/config", vimeo_config),
    ]]
