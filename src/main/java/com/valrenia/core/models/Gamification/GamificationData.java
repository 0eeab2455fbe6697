/*
 * Keeps lists of badges, levels and rewards and records which kind was added last. addBadges and
 * addLevels append to their own list and both overwrite type and showingBadges, so the later call
 * decides the mode; no method here adds rewards.
 */
package com.valrenia.core.models.Gamification;

import java.util.ArrayList;

public class GamificationData {

    public static enum GamificationType {
        BADGE, LEVEL, REWARD;
    }

    ArrayList<BadgeObject> badges;
    ArrayList<LevelObject> levels;
    ArrayList<RewardObject> rewards;
    /**
     * Stays null until addBadges or addLevels runs, while showingBadges already starts as true.
     */
    GamificationType type;
    boolean showingBadges;

    public GamificationData() {
        badges = new ArrayList<>();
        levels = new ArrayList<>();
        rewards = new ArrayList<>();
        showingBadges = true;
    }

    public void addBadges(ArrayList<BadgeObject> b) {
        badges.addAll(b);
        showingBadges = true;
        type = GamificationType.BADGE;
    }

    public void addLevels(ArrayList<LevelObject> l) {
        levels.addAll(l);
        showingBadges = false;
        type = GamificationType.LEVEL;
    }

    /**
     * The getters hand out the internal lists themselves, so changes made by a caller are seen
     * here.
     */
    public ArrayList<BadgeObject> getBadges() {
        return badges;
    }

    public ArrayList<LevelObject> getLevels() {
        return levels;
    }

    public ArrayList<RewardObject> getRewards() {
        return rewards;
    }

    public boolean isShowingBadges() {
        return showingBadges;
    }

    public GamificationType getType() {
        return type;
    }
}
