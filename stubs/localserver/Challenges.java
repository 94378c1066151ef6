// Stand-in for the app's back end (local test server): the catalogue of open challenges
// (challenges.json), the users' challenges, their teams and invitations, and progress computed
// from the members' uploaded activities.
//
// Two kinds of challenge, as the catalogue says:
// - day targets ("intervals": false): from the start day on, each day's target is the next one of
//   dailyTargets not yet reached by the team's summed steps; all reached = accomplished, not all
//   reached within maxDaysToCompleteChallenge days = failed.
// - weekly intervals ("intervals": true, the goal-steps challenge): Monday-to-Sunday weeks with a
//   daily target; a week is accomplished when the target is reached on endGoal days
//   (weeklyDayGoal, fewer in a first, shorter week); the next week's target grows by targetIncrease
//   after an accomplished week when increaseTargetWhenAccomplished is set.
package localserver;

import localserver.Json.ApiError;
import localserver.Json.Reply;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static localserver.Json.obj;

/**
 * Keeps in memory the challenge catalogue loaded from a JSON resource and the users' challenges,
 * keyed by increasing ids, and answers each call with a Reply or an ApiError. Nearly every read
 * first settles a challenge: progress is recomputed from steps, which may end it and message its
 * members, so listing or viewing can change state. Challenges are never deleted; abort, recreate
 * and the loss of a last member only mark them removed, which most lookups skip. The admin's start
 * moves a created challenge to running once the team is ready, and after it ends, start, stop,
 * abort, recreate and sharing are refused.
 */
final class Challenges {

    /** A user in one of a team's lists: its members, or its invitations (opened the share link, not joined yet). */
    private static final class Member {
        final int id;
        final String sub;

        Member(int id, String sub) {
            this.id = id;
            this.sub = sub;
        }
    }

    private static final class UserChallenge {
        final int id;
        final Map<String, Object> def;
        String adminSub;
        String groupName;
        boolean showInRanking;
        String rewardProductCode;
        String dataSourceCode;
        int startTarget;
        boolean increaseTarget;
        OffsetDateTime startedAt;
        OffsetDateTime endedAt;
        boolean accomplished;
        OffsetDateTime lastCalculation;
        boolean removed;
        String shareCode;
        final List<Member> members = new ArrayList<>();
        final List<Member> invitations = new ArrayList<>();
        /** Users removed by the admin or whose invitation was deleted: they may not join. */
        final Set<String> refused = new HashSet<>();

        UserChallenge(int id, Map<String, Object> def) {
            this.id = id;
            this.def = def;
        }
    }

    private static final class Progress {
        List<Object> days;
        List<Object> intervals;
        List<Object> endGoals = new ArrayList<>();
        int targetIndex;
        int currentTarget;
        int remaining;
        boolean canStillAccomplish;
    }

    private static final String SHARE_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Accounts accounts;
    private final Coach coach;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    private final Map<Integer, UserChallenge> challenges = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextMemberId = 1;
    private int nextInvitationId = 1;

    Challenges(Accounts accounts, Coach coach) {
        this.accounts = accounts;
        this.coach = coach;
        for (Map<String, Object> def : Json.maps(Json.resource("/localserver/challenges.json"), "challenges")) {
            catalogue.put(text(def, "challengeCode"), def);
        }
    }

    // ---- Catalogue ----

    private static String text(Map<String, Object> def, String key) {
        Object v = def.get(key);
        return v == null ? null : v.toString();
    }

    private static boolean intervals(Map<String, Object> def) {
        return Boolean.TRUE.equals(def.get("intervals"));
    }

    private static int firstTarget(Map<String, Object> def) {
        List<Integer> targets = Json.ints(def, "dailyTargets");
        return targets.isEmpty() ? 0 : targets.get(0);
    }

    /** A challenge with "unlockedBy" stays locked until the user accomplished that challenge. */
    private boolean locked(String sub, Map<String, Object> def) {
        String by = text(def, "unlockedBy");
        if (by == null) {
            return false;
        }
        for (UserChallenge c : challenges.values()) {
            if (by.equals(text(c.def, "challengeCode")) && member(c.members, sub) != null) {
                settle(c);
                if (c.endedAt != null && c.accomplished) {
                    return false;
                }
            }
        }
        return true;
    }

    Reply openChallenge(String code) throws ApiError {
        Map<String, Object> def = catalogue.get(code);
        if (def == null) {
            throw ApiError.notFound("challenge_not_found", "No challenge with code " + code + ".");
        }
        List<Object> texts = new ArrayList<>();
        for (Map<String, Object> t : Json.maps(def, "texts")) {
            texts.add(obj("code", t.get("code"), "title", t.get("title"), "text", t.get("text")));
        }
        return Reply.ok(obj("minTeamMembers", Json.num(def, "minTeamMembers"),
                "maxTeamMembers", Json.num(def, "maxTeamMembers"),
                "creditsToAchieve", String.valueOf(Json.num(def, "creditsToAchieve")),
                "dailyTargets", Json.ints(def, "dailyTargets"),
                "maxDaysToCompleteChallenge", Json.num(def, "maxDaysToCompleteChallenge"),
                "rewardType", text(def, "rewardType"),
                "rewardRestrictions", restrictions(def),
                "texts", texts,
                "challengeCode", code, "challengeTypeCode", text(def, "challengeTypeCode"),
                "name", text(def, "name"), "description", text(def, "description"), "image", text(def, "image")));
    }

    private static List<Object> restrictions(Map<String, Object> def) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Json.maps(def, "rewardRestrictions")) {
            out.add(obj("code", r.get("code"), "name", r.get("name"), "image", r.get("image")));
        }
        return out;
    }

    // ---- The user's challenges ----

    private static Member member(List<Member> list, String sub) {
        for (Member m : list) {
            if (m.sub.equals(sub)) {
                return m;
            }
        }
        return null;
    }

    private UserChallenge memberOf(String sub, int id) throws ApiError {
        UserChallenge c = challenges.get(id);
        if (c == null || c.removed || member(c.members, sub) == null) {
            throw ApiError.notFound("challenge_not_found", "You have no challenge with id " + id + ".");
        }
        settle(c);
        return c;
    }

    private UserChallenge adminOf(String sub, int id) throws ApiError {
        UserChallenge c = memberOf(sub, id);
        if (!c.adminSub.equals(sub)) {
            throw ApiError.badRequest("user_not_challenge_admin", "Only the challenge admin may do this.");
        }
        return c;
    }

    private static void notEnded(UserChallenge c) throws ApiError {
        if (c.endedAt != null) {
            throw ApiError.badRequest("challenge_ended", "The challenge has ended.");
        }
    }

    /** The user's latest challenge of a code that has not ended, or null. */
    private UserChallenge running(String sub, String code) {
        UserChallenge found = null;
        for (UserChallenge c : challenges.values()) {
            if (!c.removed && code.equals(text(c.def, "challengeCode")) && member(c.members, sub) != null) {
                settle(c);
                if (c.endedAt == null) {
                    found = c;
                }
            }
        }
        return found;
    }

    private static String status(UserChallenge c) {
        return c.endedAt != null ? "ended" : c.startedAt != null ? "running" : "created";
    }

    /**
     * One entry per catalogue challenge of the given types: the user's latest challenge of that
     * code, or the open (or locked) challenge itself without an id.
     */
    Reply list(String sub, String typeCodes) {
        Set<String> types = new HashSet<>();
        for (String t : typeCodes == null ? new String[0] : typeCodes.split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> def : catalogue.values()) {
            String code = text(def, "challengeCode");
            if (!types.isEmpty() && !types.contains(text(def, "challengeTypeCode"))) {
                continue;
            }
            UserChallenge latest = null;
            for (UserChallenge c : challenges.values()) {
                if (!c.removed && code.equals(text(c.def, "challengeCode")) && member(c.members, sub) != null) {
                    latest = c;
                }
            }
            if (latest != null) {
                settle(latest);
                out.add(entry(def, latest.id, status(latest), latest.dataSourceCode));
            } else {
                out.add(entry(def, null, locked(sub, def) ? "locked" : "open", null));
            }
        }
        return Reply.ok(out);
    }

    private static Map<String, Object> entry(Map<String, Object> def, Integer id, String status, String dataSourceCode) {
        return obj("id", id, "name", text(def, "name"), "description", text(def, "description"),
                "image", text(def, "image"), "challengeCode", text(def, "challengeCode"),
                "challengeTypeCode", text(def, "challengeTypeCode"), "status", status,
                "dataSourceCode", dataSourceCode, "isChallengeActive", Boolean.TRUE.equals(def.get("isActive")));
    }

    /** Activates a catalogue challenge (ChallengeActivateRequestModel or UserIntervalStepChallenge). */
    Reply create(String sub, Map<String, Object> body) throws ApiError {
        String code = Json.required(body, "challengeCode");
        Map<String, Object> def = catalogue.get(code);
        if (def == null) {
            throw ApiError.notFound("challenge_not_found", "No challenge with code " + code + ".");
        }
        String type = Json.str(body, "challengeTypeCode");
        if (type != null && !type.equals(text(def, "challengeTypeCode"))) {
            throw ApiError.badRequest("challenge_type_invalid",
                    "Challenge " + code + " is of type " + text(def, "challengeTypeCode") + ", not " + type + ".");
        }
        if (!Boolean.TRUE.equals(def.get("isActive"))) {
            throw ApiError.badRequest("challenge_not_active", "This challenge is no longer offered.");
        }
        if (locked(sub, def)) {
            throw ApiError.badRequest("challenge_locked", "This challenge is still locked.");
        }
        if (running(sub, code) != null) {
            throw ApiError.badRequest("challenge_already_active", "You already take part in this challenge.");
        }
        String product = Json.str(body, "rewardProductCode");
        // A blank code, or any code for a challenge without rewards, asks for no reward.
        if (product != null && !product.isEmpty() && reward(def, product) == null && !Json.maps(def, "rewardRestrictions").isEmpty()) {
            throw ApiError.badRequest("reward_product_invalid", "This challenge has no reward " + product + ".");
        }
        UserChallenge c = new UserChallenge(nextId++, def);
        c.adminSub = sub;
        c.rewardProductCode = product;
        c.dataSourceCode = Json.str(body, "dataSourceCode");
        c.showInRanking = Boolean.TRUE.equals(Json.bool(body, "showInRanking"));
        String group = Json.str(body, "groupName");
        c.groupName = group == null || group.trim().isEmpty() ? text(def, "name") : group.trim();
        Integer start = Json.integer(body, "startTarget");
        c.startTarget = intervals(def) && start != null ? start : firstTarget(def);
        if (c.startTarget <= 0) {
            throw ApiError.badRequest("start_target_invalid", "startTarget must be above 0.");
        }
        Boolean increase = Json.bool(body, "increaseTargetWhenAccomplished");
        c.increaseTarget = increase == null || increase;
        c.members.add(new Member(nextMemberId++, sub));
        challenges.put(c.id, c);
        return Reply.json(201, obj("id", c.id));
    }

    Reply detail(String sub, int id, String startDate, String endDate) throws ApiError {
        UserChallenge c = memberOf(sub, id);
        LocalDate from = dateParam("startDate", startDate);
        LocalDate to = dateParam("endDate", endDate);
        Progress p = progress(c, from, to);
        Map<String, Object> def = c.def;
        int credits = Json.num(def, "creditsToAchieve");
        List<Object> members = new ArrayList<>();
        for (Member m : c.members) {
            Accounts.User u = accounts.user(m.sub);
            members.add(obj("isCurrentUser", m.sub.equals(sub), "initials", initials(u), "teamMemberId", m.id,
                    "isChallengeAdmin", m.sub.equals(c.adminSub), "name", u.firstName + " " + u.lastName,
                    "profileImageUrl", u.profileImage, "hasConnectedDataSource", !u.dataSources.isEmpty()));
        }
        List<Object> invitations = new ArrayList<>();
        for (Member i : c.invitations) {
            invitations.add(obj("invitationId", i.id, "email", accounts.user(i.sub).email));
        }
        // One body for both models read from this path: ActiveChallengeDetailModel and ChallengeStatusModel.
        return Reply.ok(obj("id", c.id, "challengeCode", text(def, "challengeCode"),
                "challengeTypeCode", text(def, "challengeTypeCode"), "groupName", c.groupName,
                "showInRanking", c.showInRanking, "groupShareCode", c.shareCode,
                "minTeamMembers", Json.num(def, "minTeamMembers"), "maxTeamMembers", Json.num(def, "maxTeamMembers"),
                "canStart", canStart(c), "isStarted", c.startedAt != null, "startDate", Json.dateTime(c.startedAt),
                "isEnded", c.endedAt != null, "endDate", Json.dateTime(c.endedAt),
                "isAccomplished", c.endedAt != null ? c.accomplished : null,
                "isChallengeActive", Boolean.TRUE.equals(def.get("isActive")),
                "lastProgressCalculationDate", Json.dateTime(c.lastCalculation),
                "rewardType", text(def, "rewardType"), "reward", reward(def, c.rewardProductCode),
                "rewardAmount", credits, "creditsToAchieve", credits, "creditsToArchive", credits,
                "dailyTargets", Json.ints(def, "dailyTargets"),
                "maxDaysToCompleteChallenge", Json.num(def, "maxDaysToCompleteChallenge"),
                "currentDayTargetIndex", p.targetIndex, "currentDayTarget", p.currentTarget,
                "remainingDaysToCompleteChallenge", p.remaining,
                "challengeCanStillBeAccomplished", p.canStillAccomplish,
                "teamMembers", members, "notAcceptedInvitations", invitations, "days", p.days,
                "challengeInfoBlock", def.get("infoBlock"),
                "startTarget", c.startTarget, "endGoals", p.endGoals, "intervalStartDayOfWeek", "Monday",
                "hasConnectedDataSource", accounts.hasDataSource(sub), "intervals", p.intervals));
    }

    private static String initials(Accounts.User u) {
        String first = u.firstName.isEmpty() ? "" : u.firstName.substring(0, 1);
        String last = u.lastName.isEmpty() ? "" : u.lastName.substring(0, 1);
        return (first + last).toUpperCase(Locale.ROOT);
    }

    private static Map<String, Object> reward(Map<String, Object> def, String productCode) {
        for (Map<String, Object> r : Json.maps(def, "rewardRestrictions")) {
            if (r.get("code").equals(productCode)) {
                return obj("code", r.get("code"), "name", r.get("name"), "image", r.get("image"));
            }
        }
        return null;
    }

    /** startDate/endDate of the status query: yyyy-MM-dd (also yyyyMMdd or an ISO date-time). */
    private static LocalDate dateParam(String name, String value) throws ApiError {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (DateTimeFormatter f : new DateTimeFormatter[]{DateTimeFormatter.ISO_LOCAL_DATE, DateTimeFormatter.BASIC_ISO_DATE}) {
            try {
                return LocalDate.parse(value, f);
            } catch (DateTimeParseException ignored) {
                // try the next form
            }
        }
        try {
            return OffsetDateTime.parse(value).toLocalDate();
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("invalid_request", name + " must be a date (yyyy-MM-dd).");
        }
    }

    private boolean canStart(UserChallenge c) {
        if (c.startedAt != null || c.endedAt != null || c.members.size() < Json.num(c.def, "minTeamMembers")) {
            return false;
        }
        for (Member m : c.members) {
            if (!accounts.hasDataSource(m.sub)) {
                return false;
            }
        }
        return true;
    }

    // ---- Actions ----

    Reply start(String sub, int id) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        notEnded(c);
        if (c.startedAt != null) {
            throw ApiError.badRequest("challenge_already_started", "The challenge has already started.");
        }
        if (!canStart(c)) {
            throw ApiError.badRequest("team_members_not_ready",
                    "The team needs at least " + Json.num(c.def, "minTeamMembers")
                            + " members, each with a connected data source.");
        }
        c.startedAt = Json.now();
        return Reply.empty(200);
    }

    /** Ends the challenge now, not accomplished. */
    Reply stop(String sub, int id) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        notEnded(c);
        c.endedAt = Json.now();
        c.accomplished = false;
        return Reply.empty(200);
    }

    /** Cancels the challenge for every member. */
    Reply abort(String sub, int id) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        notEnded(c);
        c.removed = true;
        return Reply.empty(200);
    }

    /** Replaces a challenge that has not ended by a new, not started one with the same team. */
    Reply recreate(String sub, int id) throws ApiError {
        UserChallenge old = adminOf(sub, id);
        notEnded(old);
        UserChallenge c = new UserChallenge(nextId++, old.def);
        c.adminSub = old.adminSub;
        c.groupName = old.groupName;
        c.showInRanking = old.showInRanking;
        c.rewardProductCode = old.rewardProductCode;
        c.dataSourceCode = old.dataSourceCode;
        c.startTarget = old.startTarget;
        c.increaseTarget = old.increaseTarget;
        for (Member m : old.members) {
            c.members.add(new Member(nextMemberId++, m.sub));
        }
        old.removed = true;
        challenges.put(c.id, c);
        return Reply.json(201, obj("id", c.id));
    }

    Reply calculateProgress(String sub, int id) throws ApiError {
        progress(memberOf(sub, id), null, null);
        return Reply.empty(200);
    }

    Reply startSharing(String sub, int id) throws ApiError {
        UserChallenge c = memberOf(sub, id);
        notEnded(c);
        if (Json.num(c.def, "maxTeamMembers") <= 1) {
            throw ApiError.badRequest("challenge_not_shareable", "This challenge has no team.");
        }
        while (c.shareCode == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(SHARE_CODE_CHARS.charAt(random.nextInt(SHARE_CODE_CHARS.length())));
            }
            if (byShareCode(sb.toString()) == null) {
                c.shareCode = sb.toString();
            }
        }
        return Reply.ok(obj("groupShareCode", c.shareCode));
    }

    private UserChallenge byShareCode(String code) {
        for (UserChallenge c : challenges.values()) {
            if (!c.removed && code.equalsIgnoreCase(c.shareCode)) {
                return c;
            }
        }
        return null;
    }

    /**
     * What the invitation sheet shows. The caller, when not in the team, becomes a pending
     * invitation. An unknown code is answered with 500, which the app reads as a wrong code.
     */
    Reply shareInfo(String sub, String code) throws ApiError {
        UserChallenge c = byShareCode(code);
        if (c == null) {
            throw ApiError.of(500, "group_share_code_not_found", "No challenge uses this code.");
        }
        settle(c);
        if (c.startedAt != null || c.endedAt != null) {
            throw ApiError.badRequest("challenge_already_started", "This challenge has already started.");
        }
        if (member(c.members, sub) == null && !c.refused.contains(sub) && member(c.invitations, sub) == null) {
            c.invitations.add(new Member(nextInvitationId++, sub));
        }
        return Reply.ok(obj("adminFirstName", accounts.user(c.adminSub).firstName,
                "challengeDescription", nonNull(text(c.def, "description")),
                "challengeName", c.groupName, "challengeImageUrl", nonNull(text(c.def, "image"))));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    Reply joinByShareCode(String sub, String code) throws ApiError {
        UserChallenge c = code == null ? null : byShareCode(code);
        if (c == null) {
            throw ApiError.notFound("group_share_code_not_found", "No challenge uses this code.");
        }
        settle(c);
        if (member(c.members, sub) != null) {
            throw ApiError.badRequest("user_already_in_challenge_group", "You are already in this team.");
        }
        if (c.refused.contains(sub)) {
            throw ApiError.badRequest("user_not_allowed_to_join_challenge_group", "You may not join this team.");
        }
        if (c.startedAt != null || c.endedAt != null) {
            throw ApiError.badRequest("challenge_already_started", "This challenge has already started.");
        }
        if (c.members.size() >= Json.num(c.def, "maxTeamMembers")) {
            throw ApiError.badRequest("max_team_members_reached", "This team is full.");
        }
        if (running(sub, text(c.def, "challengeCode")) != null) {
            throw ApiError.badRequest("challenge_already_active", "You already take part in this challenge.");
        }
        c.members.add(new Member(nextMemberId++, sub));
        c.invitations.remove(member(c.invitations, sub));
        return Reply.ok(obj("id", c.id));
    }

    Reply remindInvitation(String sub, int id, int invitationId) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        Member i = byId(c.invitations, invitationId, "invitation_not_found", "invitation");
        coach.send(i.sub, "Team challenge", accounts.user(sub).firstName + " invites you to join "
                + c.groupName + ".", "medium", "team_challenge_message", obj("challengeCode", text(c.def, "challengeCode")));
        return Reply.empty(200);
    }

    Reply remindMember(String sub, int id, int memberId) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        Member m = byId(c.members, memberId, "member_not_found", "team member");
        coach.send(m.sub, "Team challenge", accounts.user(sub).firstName + " reminds you to connect your steps for "
                + c.groupName + ".", "medium", "team_challenge_message", obj("challengeCode", text(c.def, "challengeCode")));
        return Reply.empty(200);
    }

    Reply deleteInvitation(String sub, int id, int invitationId) throws ApiError {
        UserChallenge c = adminOf(sub, id);
        Member i = byId(c.invitations, invitationId, "invitation_not_found", "invitation");
        c.invitations.remove(i);
        c.refused.add(i.sub);
        return Reply.empty(200);
    }

    /** The admin removes a member, or a member leaves. */
    Reply removeMember(String sub, int id, int memberId) throws ApiError {
        UserChallenge c = memberOf(sub, id);
        Member m = byId(c.members, memberId, "member_not_found", "team member");
        if (m.sub.equals(c.adminSub)) {
            throw ApiError.badRequest("challenge_admin_cannot_leave", "The admin cannot leave; abort or stop the challenge.");
        }
        if (!m.sub.equals(sub)) {
            if (!c.adminSub.equals(sub)) {
                throw ApiError.badRequest("user_not_challenge_admin", "Only the challenge admin may do this.");
            }
            c.refused.add(m.sub);
        }
        c.members.remove(m);
        return Reply.empty(200);
    }

    /** The entry with this id; else not found, with the error code and name of the list's entries. */
    private static Member byId(List<Member> list, int id, String error, String entry) throws ApiError {
        for (Member m : list) {
            if (m.id == id) {
                return m;
            }
        }
        throw ApiError.notFound(error, "No " + entry + " with id " + id + ".");
    }

    /** Credits earned: creditsToAchieve of each accomplished challenge with reward type "credits". */
    int credits(String sub) {
        int sum = 0;
        for (UserChallenge c : challenges.values()) {
            if (!c.removed && member(c.members, sub) != null && "credits".equals(text(c.def, "rewardType"))) {
                settle(c);
                if (c.endedAt != null && c.accomplished) {
                    sum += Json.num(c.def, "creditsToAchieve");
                }
            }
        }
        return sum;
    }

    /** A deleted account leaves its teams; an admin hands over to the next member or the challenge goes. */
    void forget(String sub) {
        for (UserChallenge c : challenges.values()) {
            Member m = member(c.members, sub);
            if (m != null) {
                c.members.remove(m);
                if (c.adminSub.equals(sub)) {
                    if (c.members.isEmpty()) {
                        c.removed = true;
                    } else {
                        c.adminSub = c.members.get(0).sub;
                    }
                }
            }
            c.invitations.remove(member(c.invitations, sub));
            c.refused.remove(sub);
        }
    }

    /** Moves the start and end of every challenge the given number of days back, as if it began earlier. */
    void moveBack(int days) {
        for (UserChallenge c : challenges.values()) {
            c.startedAt = c.startedAt == null ? null : c.startedAt.minusDays(days);
            c.endedAt = c.endedAt == null ? null : c.endedAt.minusDays(days);
        }
    }

    // ---- Progress ----

    private void settle(UserChallenge c) {
        progress(c, null, null);
    }

    private Progress progress(UserChallenge c, LocalDate from, LocalDate to) {
        Progress p = intervals(c.def) ? intervalProgress(c, from, to) : dayProgress(c);
        c.lastCalculation = Json.now();
        return p;
    }

    private Progress dayProgress(UserChallenge c) {
        Progress p = new Progress();
        List<Integer> targets = Json.ints(c.def, "dailyTargets");
        int maxDays = Json.num(c.def, "maxDaysToCompleteChallenge");
        p.days = new ArrayList<>();
        p.currentTarget = targets.get(0);
        p.remaining = c.endedAt != null ? 0 : maxDays;
        p.canStillAccomplish = c.endedAt == null;
        if (c.startedAt == null) {
            return p;
        }
        LocalDate today = Json.today();
        LocalDate first = Json.dayOf(c.startedAt);
        LocalDate last = c.endedAt != null ? Json.dayOf(c.endedAt) : today;
        int reached = 0;
        for (LocalDate d = first; !d.isAfter(last) && p.days.size() < maxDays && reached < targets.size(); d = d.plusDays(1)) {
            int target = targets.get(reached);
            int sum = 0;
            List<Object> contributions = new ArrayList<>();
            for (Member m : c.members) {
                int steps = accounts.stepsOn(m.sub, d);
                sum += steps;
                contributions.add(obj("teamMemberId", m.id, "steps", steps));
            }
            boolean ok = sum >= target;
            if (ok) {
                reached++;
            }
            p.days.add(obj("contributions", contributions, "targetAccomplished", ok, "day", Json.date(d),
                    "steps", sum, "target", target));
        }
        if (c.endedAt == null) {
            if (reached == targets.size()) {
                end(c, Json.now(), true);
            } else if (!first.plusDays(maxDays).isAfter(today)) {
                end(c, Json.startOf(first.plusDays(maxDays)), false);
            }
        }
        long passed = ChronoUnit.DAYS.between(first, today);
        p.remaining = c.endedAt != null ? 0 : (int) Math.max(0, maxDays - passed);
        p.canStillAccomplish = c.endedAt == null && targets.size() - reached <= p.remaining;
        p.targetIndex = Math.min(reached, targets.size() - 1);
        p.currentTarget = targets.get(p.targetIndex);
        return p;
    }

    private void end(UserChallenge c, OffsetDateTime at, boolean accomplished) {
        c.endedAt = at;
        c.accomplished = accomplished;
        String text = accomplished
                ? "Well done: every day target of " + c.groupName + " was reached."
                : c.groupName + " has ended before every day target was reached.";
        for (Member m : c.members) {
            coach.send(m.sub, accomplished ? "Challenge accomplished" : "Challenge ended", text, "medium",
                    "challenge_message", obj("challengeCode", text(c.def, "challengeCode"),
                            "challengeEvent", accomplished ? "accomplishment" : "failure",
                            "rewardType", text(c.def, "rewardType")));
        }
    }

    /** Weeks from the start week on; those overlapping from..to (all when not given) are returned. */
    private Progress intervalProgress(UserChallenge c, LocalDate from, LocalDate to) {
        Progress p = new Progress();
        p.intervals = new ArrayList<>();
        p.currentTarget = c.startTarget;
        p.canStillAccomplish = c.endedAt == null;
        if (c.startedAt == null) {
            return p;
        }
        LocalDate today = Json.today();
        LocalDate first = Json.dayOf(c.startedAt);
        LocalDate last = c.endedAt != null ? Json.dayOf(c.endedAt) : today;
        int weekGoal = Json.num(c.def, "weeklyDayGoal");
        int target = c.startTarget;
        int index = 0;
        for (LocalDate monday = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
             !monday.isAfter(last); monday = monday.plusWeeks(1), index++) {
            LocalDate sunday = monday.plusDays(6);
            LocalDate firstCounted = monday.isBefore(first) ? first : monday;
            int endGoal = (int) Math.min(weekGoal, ChronoUnit.DAYS.between(firstCounted, sunday) + 1);
            List<Object> days = new ArrayList<>();
            int reached = 0;
            for (LocalDate d = monday; !d.isAfter(sunday); d = d.plusDays(1)) {
                int steps = d.isAfter(today) ? 0 : accounts.stepsOn(c.adminSub, d);
                Boolean ok = d.isBefore(first) || d.isAfter(last) ? null : steps >= target;
                if (Boolean.TRUE.equals(ok)) {
                    reached++;
                }
                days.add(obj("day", Json.date(d), "steps", steps, "target", target, "targetAccomplished", ok));
            }
            boolean weekOver = sunday.isBefore(last) || c.endedAt != null;
            Boolean weekAccomplished = reached >= endGoal ? Boolean.TRUE : weekOver ? Boolean.FALSE : null;
            p.endGoals.add(endGoal);
            p.targetIndex = index;
            p.currentTarget = target;
            if ((from == null || !sunday.isBefore(from)) && (to == null || !monday.isAfter(to))) {
                p.intervals.add(obj("startDate", Json.date(monday), "endDate", Json.date(sunday), "target", target,
                        "endGoal", endGoal, "endGoalAccomplished", weekAccomplished, "days", days));
            }
            if (c.increaseTarget && Boolean.TRUE.equals(weekAccomplished)) {
                target += Json.num(c.def, "targetIncrease");
            }
        }
        return p;
    }
}
