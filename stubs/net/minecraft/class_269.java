// Stand-in for Minecraft's Scoreboard (class_269): the teams, each member in one team at most.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public Collection<class_268> method_1159() {
        return teams.values();
    }

    public class_268 method_1164(String member) {
        for (class_268 team : teams.values()) if (team.method_1204().contains(member)) return team;
        return null;
    }

    /** Host: what /team join does, creating the team if it is new. */
    public void addToTeam(String member, String teamName) {
        class_268 old = method_1164(member);
        if (old != null) old.method_1204().remove(member);
        teams.computeIfAbsent(teamName, class_268::new).method_1204().add(member);
    }
}
