package com.valrenia.core.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The chat tells its threads apart by the id's shape alone: groups, people, pairs. */
public class ThreadIdRulesTest {

    @Test
    public void anIdWithoutADashIsAGroupAndItsPrefixNamesItsKind() {
        assertTrue(ThreadIdAnalyzer.isGroupId("01.6b1d97100000ae85c96cdd2"));
        assertTrue(ThreadIdAnalyzer.isPrivateGroupId("01.6b1d97100000ae85c96cdd2"));
        assertTrue(ThreadIdAnalyzer.isOpenGroupId("03.6b1d97100000ae85c96cdd2"));
        assertTrue(ThreadIdAnalyzer.isCustomGroupId("6b1d97100000ae85c96cdd2"));
        assertFalse(ThreadIdAnalyzer.isCustomGroupId("03.6b1d97100000ae85c96cdd2"));
    }

    @Test
    public void peopleThePairsAndTheTeamAreNoGroups() {
        assertFalse(ThreadIdAnalyzer.isGroupId("2ed08f46-b192-4bdd-b3d9-6e64ae6be7ab"));
        assertFalse(ThreadIdAnalyzer.isGroupId("2ed08f46-b192-4bdd-b3d9-6e64ae6be7ab#c==c6cf41fb-a29e-4c7d-a3c1-d79818ad93fb#1"));
        assertFalse(ThreadIdAnalyzer.isGroupId("admin"));
        assertFalse(ThreadIdAnalyzer.isGroupId(null));
    }
}
