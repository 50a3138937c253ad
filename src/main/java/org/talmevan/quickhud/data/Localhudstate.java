/*
 * Singleton holding the HUD settings and countdown timer kept on the client, which HudData reads
 * and changes whenever no fresh server sync is present. Fields are public and written directly as
 * well as through the methods. The timer starts with startTimer, counts down one step per tick
 * call, and is stopped and marked finished by the tick that finds it at zero. setPos, setScale and
 * setShow address one element by name, or all five with "all".
 */
package org.talmevan.quickhud.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Localhudstate {

    private static final Localhudstate INSTANCE = new Localhudstate();
    public static Localhudstate get() { return INSTANCE; }

    public boolean          showPlayers  = true;
    public boolean          showKills    = true;
    public boolean          showTimer    = true;
    public boolean          showCoords   = true;
    public boolean          showTeam     = true;

    public HudData.HudPos   posPlayers   = HudData.HudPos.TOP_RIGHT;
    public HudData.HudPos   posKills     = HudData.HudPos.TOP_RIGHT;
    public HudData.HudPos   posTimer     = HudData.HudPos.TOP_RIGHT;
    public HudData.HudPos   posCoords    = HudData.HudPos.TOP_LEFT;
    public HudData.HudPos   posTeam      = HudData.HudPos.BOTTOM_LEFT;

    public float            scalePlayers = HudData.SCALE_DEF;
    public float            scaleKills   = HudData.SCALE_DEF;
    public float            scaleTimer   = HudData.SCALE_DEF;
    public float            scaleCoords  = HudData.SCALE_DEF;
    public float            scaleTeam    = HudData.SCALE_DEF;

    public int              kills          = 0;
    public int              timerSeconds   = 0;
    public boolean          timerRunning   = false;
    public boolean          timerFinished  = false;
    /**
     * The label is a template in which %timer% is replaced by the formatted time.
     */
    public String           timerLabel     = ""; // plantilla local: "%timer% left"

    public Map<HudData.HudPos, String>  texts       = new ConcurrentHashMap<>();
    public Map<HudData.HudPos, Float>   textScales  = new ConcurrentHashMap<>();

    private Localhudstate() {}

    /**
     * The count is not checked; startTimer(0) finishes on the first tick.
     */
    public void startTimer(int seconds) {
        timerSeconds  = seconds;
        timerRunning  = true;
        timerFinished = false;
    }

    public void pauseTimer() { timerRunning = false; }

    /**
     * Does nothing once finished or when no seconds remain, so a timer at zero cannot be restarted
     * this way.
     */
    public void resumeTimer() {
        if (!timerFinished && timerSeconds > 0) timerRunning = true;
    }

    /**
     * Also clears the label, but leaves kills unchanged.
     */
    public void resetTimer() {
        timerSeconds  = 0;
        timerRunning  = false;
        timerFinished = false;
        timerLabel    = "";
    }

    /**
     * Example: started at 2, ticks give 1, then 0, and only the third tick sets finished. The
     * count therefore rests at 0 while still running for one tick.
     */
    public void tick() {
        if (!timerRunning || timerFinished) return;
        if (timerSeconds <= 0) {
            timerRunning  = false;
            timerFinished = true;
        } else {
            timerSeconds--;
        }
    }

    public void resetToDefaults() {
        showPlayers  = showKills = showTimer = showCoords = showTeam = true;
        posPlayers   = posKills = posTimer = HudData.HudPos.TOP_RIGHT;
        posCoords    = HudData.HudPos.TOP_LEFT;
        posTeam      = HudData.HudPos.BOTTOM_LEFT;
        scalePlayers = scaleKills = scaleTimer = scaleCoords = scaleTeam = HudData.SCALE_DEF;
        kills        = 0;
        resetTimer();
        texts.clear();
        textScales.clear();
    }

    /**
     * An unknown element name is ignored, and a null name throws NullPointerException from the
     * string switch.
     */
    public void setPos(String el, HudData.HudPos pos) {
        switch (el) {
            case "players" -> posPlayers = pos;
            case "kills"   -> posKills   = pos;
            case "timer"   -> posTimer   = pos;
            case "coords"  -> posCoords  = pos;
            case "team"    -> posTeam    = pos;
            case "all"     -> posPlayers = posKills = posTimer =
                    posCoords = posTeam = pos;
        }
    }

    public void setScale(String el, float sc) {
        switch (el) {
            case "players" -> scalePlayers = sc;
            case "kills"   -> scaleKills   = sc;
            case "timer"   -> scaleTimer   = sc;
            case "coords"  -> scaleCoords  = sc;
            case "team"    -> scaleTeam    = sc;
            case "all"     -> scalePlayers = scaleKills = scaleTimer =
                    scaleCoords = scaleTeam = sc;
        }
    }

    public void setShow(String el, boolean v) {
        switch (el) {
            case "players" -> showPlayers = v;
            case "kills"   -> showKills   = v;
            case "timer"   -> showTimer   = v;
            case "coords"  -> showCoords  = v;
            case "team"    -> showTeam    = v;
            case "all"     -> showPlayers = showKills = showTimer =
                    showCoords = showTeam = v;
        }
    }
}
