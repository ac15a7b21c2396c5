# Mention suggestions for the stub server (stubs/server/server.py): the members, other than the
# signed-in user, whose username, first or last name starts with the letters typed after an @
# (v1/mention_suggestions?q=<letters>&page=<n>), by username, paged; members without a username
# can't be mentioned and are left out. The members are the seed's users with those people.py adds.
# server.py appends routes(server) to its ROUTES.
import re

import people

S = None   # the server module: HttpError
PAGE = 10  # members a page holds


def suggestions(ctx):
    me = ctx.user()
    q = (ctx.query.get("q") or [""])[-1].strip().lower()
    if not q:
        raise S.HttpError(422, "q is required")
    found = sorted((u for u in people.others(me) if u.get("username") and
                    any((u.get(k) or "").lower().startswith(q) for k in ("username", "first_name", "last_name"))),
                   key=lambda u: u["username"].lower())
    page = people.page_of(ctx)
    start = (page - 1) * PAGE
    return 200, {"users": [people.member_json(u, me) for u in found[start:start + PAGE]],
                 "next_page": page + 1 if len(found) > start + PAGE else 0}


def routes(server):
    global S
    S = server
    return [("GET", re.compile(r"/v1/mention_suggestions\Z"), suggestions)]
