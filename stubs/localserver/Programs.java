// Stand-in for the app's back end (local test server): company programs (company-programs.json)
// with their groups and invitation codes, the users who joined them, and the daily group ranking
// computed from the members' steps.
//
// A program runs durationDays days from the server's start day plus startOffsetDays. On a day a
// group's score is the mean of its members' steps as a percentage of dailyStepTarget (each capped
// at 100); accomplishedTargets counts the members who reached the target; a group wins a finished
// day when no group scored higher (and it scored above 0).
package localserver;

import localserver.Json.ApiError;
import localserver.Json.Reply;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localserver.Json.obj;

final class Programs {

    private static final class Program {
        final Map<String, Object> def;
        final LocalDate firstDay;
        final int days;

        Program(Map<String, Object> def, LocalDate serverDay) {
            this.def = def;
            this.firstDay = serverDay.plusDays(Json.num(def, "startOffsetDays"));
            this.days = Json.num(def, "durationDays");
        }

        String code() {
            return (String) def.get("code");
        }

        LocalDate lastDay() {
            return firstDay.plusDays(days - 1);
        }

        String status() {
            LocalDate today = Json.today();
            return today.isBefore(firstDay) ? "waiting_to_start" : today.isAfter(lastDay()) ? "ended" : "started";
        }

        List<Map<String, Object>> groups() {
            return Json.maps(def, "groups");
        }

        boolean hasGroup(String code) {
            for (Map<String, Object> g : groups()) {
                if (g.get("code").equals(code)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Invitation {
        final Program program;
        final boolean singleUse;
        String usedBy;

        Invitation(Program program, boolean singleUse) {
            this.program = program;
            this.singleUse = singleUse;
        }
    }

    private static final class Membership {
        final Program program;
        final String groupCode;
        final OffsetDateTime joinedAt;

        Membership(Program program, String groupCode, OffsetDateTime joinedAt) {
            this.program = program;
            this.groupCode = groupCode;
            this.joinedAt = joinedAt;
        }
    }

    private final Accounts accounts;
    private final Map<String, Program> programs = new LinkedHashMap<>();
    private final Map<String, Invitation> invitations = new HashMap<>();
    private final Map<String, Membership> members = new LinkedHashMap<>();

    Programs(Accounts accounts) {
        this.accounts = accounts;
        Map<String, Object> data = Json.resource("/localserver/company-programs.json");
        LocalDate serverDay = Json.today();
        for (Map<String, Object> def : Json.maps(data, "programs")) {
            Program p = new Program(def, serverDay);
            programs.put(p.code(), p);
        }
        for (Map<String, Object> inv : Json.maps(data, "invitationCodes")) {
            String code = ((String) inv.get("code")).toUpperCase(Locale.ROOT);
            invitations.put(code, new Invitation(programs.get(inv.get("programCode")),
                    Boolean.TRUE.equals(inv.get("singleUse"))));
        }
    }

    private Map<String, Object> programJson(Program p) {
        Map<String, Object> def = p.def;
        return obj("code", p.code(), "companyName", def.get("companyName"), "image", def.get("image"),
                "startDate", Json.dateTime(Json.startOf(p.firstDay)),
                "endDate", Json.dateTime(Json.startOf(p.firstDay.plusDays(p.days))),
                "status", p.status(), "moreInfoUrl", def.get("moreInfoUrl"));
    }

    /** The checks of an invitation code, shared by the group look-up and the join. */
    private Invitation usableInvitation(String sub, String code) throws ApiError {
        Invitation inv = code == null ? null : invitations.get(code.trim().toUpperCase(Locale.ROOT));
        if (inv == null) {
            throw ApiError.badRequest("invitation_code_not_valid", "This invitation code is not valid.");
        }
        if ("ended".equals(inv.program.status())) {
            throw ApiError.badRequest("program_closed", "This company program has ended.");
        }
        if (inv.singleUse && inv.usedBy != null && !inv.usedBy.equals(sub)) {
            throw ApiError.badRequest("invitation_already_used", "This invitation code has already been used.");
        }
        Membership m = members.get(sub);
        if (m != null && m.program != inv.program && !"ended".equals(m.program.status())) {
            throw ApiError.badRequest("user_already_in_other_program_subgroup",
                    "You already take part in another company program.");
        }
        return inv;
    }

    Reply groupByInvitation(String sub, String code) throws ApiError {
        Program p = usableInvitation(sub, code).program;
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : p.groups()) {
            groups.add(obj("code", g.get("code"), "name", g.get("name")));
        }
        Map<String, Object> body = programJson(p);
        body.put("groups", groups);
        return Reply.ok(body);
    }

    /** Joins (or changes to) a group of the invitation's program: 201. */
    Reply join(String sub, Map<String, Object> body) throws ApiError {
        Invitation inv = usableInvitation(sub, Json.required(body, "invitationCode"));
        String programCode = Json.required(body, "programCode");
        String groupCode = Json.required(body, "groupCode");
        if (!programCode.equals(inv.program.code())) {
            throw ApiError.badRequest("invitation_code_not_valid", "This invitation code is not for program " + programCode + ".");
        }
        if (!inv.program.hasGroup(groupCode)) {
            throw ApiError.badRequest("group_not_found", "Program " + programCode + " has no group " + groupCode + ".");
        }
        Membership old = members.get(sub);
        OffsetDateTime joined = old != null && old.program == inv.program ? old.joinedAt : Json.now();
        members.put(sub, new Membership(inv.program, groupCode, joined));
        if (inv.singleUse) {
            inv.usedBy = sub;
        }
        return Reply.empty(201);
    }

    Reply active(String sub) throws ApiError {
        Membership m = members.get(sub);
        if (m == null) {
            throw ApiError.notFound("program_not_found", "You take part in no company program.");
        }
        return Reply.ok(programJson(m.program));
    }

    private Membership membership(String sub, String programCode) throws ApiError {
        Membership m = members.get(sub);
        if (m == null || !m.program.code().equals(programCode)) {
            throw ApiError.notFound("program_not_found", "You take part in no company program " + programCode + ".");
        }
        return m;
    }

    Reply program(String sub, String programCode) throws ApiError {
        Membership m = membership(sub, programCode);
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> g : m.program.groups()) {
            groups.add(obj("code", g.get("code"), "name", g.get("name"),
                    "memberCount", groupMembers(m.program, (String) g.get("code")).size()));
        }
        Map<String, Object> body = programJson(m.program);
        body.put("joinedDate", Json.dateTime(m.joinedAt));
        body.put("currentUserGroupCode", m.groupCode);
        body.put("groups", groups);
        return Reply.ok(body);
    }

    private List<String> groupMembers(Program p, String groupCode) {
        List<String> subs = new ArrayList<>();
        for (Map.Entry<String, Membership> e : members.entrySet()) {
            if (e.getValue().program == p && e.getValue().groupCode.equals(groupCode)) {
                subs.add(e.getKey());
            }
        }
        return subs;
    }

    /** The ranking of one day (today when no date is given), clamped to the program's days so far. */
    Reply ranking(String sub, String programCode, String date) throws ApiError {
        Membership m = membership(sub, programCode);
        Program p = m.program;
        LocalDate today = Json.today();
        if (today.isBefore(p.firstDay)) {
            throw ApiError.badRequest("program_not_started", "The company program has not started yet.");
        }
        LocalDate lastRanked = today.isAfter(p.lastDay()) ? p.lastDay() : today;
        LocalDate day = lastRanked;
        if (date != null && !date.isEmpty()) {
            try {
                day = LocalDate.parse(date);
            } catch (DateTimeParseException e) {
                throw ApiError.badRequest("invalid_request", "date must be yyyy-MM-dd.");
            }
        }
        day = day.isBefore(p.firstDay) ? p.firstDay : day.isAfter(lastRanked) ? lastRanked : day;

        List<Map<String, Object>> groups = p.groups();
        int[] wins = new int[groups.size()];
        for (LocalDate d = p.firstDay; !d.isAfter(day) && d.isBefore(today); d = d.plusDays(1)) {
            int[] scores = new int[groups.size()];
            int best = 0;
            for (int i = 0; i < groups.size(); i++) {
                scores[i] = score(p, (String) groups.get(i).get("code"), d);
                best = Math.max(best, scores[i]);
            }
            for (int i = 0; i < groups.size(); i++) {
                if (best > 0 && scores[i] == best) {
                    wins[i]++;
                }
            }
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        int target = Json.num(p.def, "dailyStepTarget");
        for (int i = 0; i < groups.size(); i++) {
            String code = (String) groups.get(i).get("code");
            int reached = 0;
            for (String member : groupMembers(p, code)) {
                if (accounts.stepsOn(member, day) >= target) {
                    reached++;
                }
            }
            entries.add(obj("groupCode", code, "groupName", groups.get(i).get("name"),
                    "groupMemberCount", groupMembers(p, code).size(), "ranking", 0, "score", score(p, code, day),
                    "accomplishedTargets", reached, "totalWins", wins[i]));
        }
        entries.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        for (int i = 0; i < entries.size(); i++) {
            boolean tie = i > 0 && entries.get(i).get("score").equals(entries.get(i - 1).get("score"));
            entries.get(i).put("ranking", tie ? entries.get(i - 1).get("ranking") : i + 1);
        }
        return Reply.ok(obj("rankingDate", Json.date(day), "lastCalculationDate", Json.dateTime(Json.now()),
                "previousRankingDate", day.isAfter(p.firstDay) ? Json.date(day.minusDays(1)) : null,
                "nextRankingDate", day.isBefore(lastRanked) ? Json.date(day.plusDays(1)) : null,
                "status", day.isBefore(today) ? "closed" : "open",
                "currentUserGroupCode", m.groupCode, "entries", entries));
    }

    private int score(Program p, String groupCode, LocalDate day) {
        List<String> subs = groupMembers(p, groupCode);
        int target = Json.num(p.def, "dailyStepTarget");
        if (subs.isEmpty() || target <= 0) {
            return 0;
        }
        int sum = 0;
        for (String member : subs) {
            sum += (int) Math.min(100, accounts.stepsOn(member, day) * 100L / target);
        }
        return sum / subs.size();
    }

    void forget(String sub) {
        members.remove(sub);
    }
}
