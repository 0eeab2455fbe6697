/*
 * Plain holder pairing a list of peer-to-peer items with a location.
 */
package com.valrenia.core.modules.peer_to_peer.Model;

import java.util.ArrayList;

public class P2PFragmentData {
    public ArrayList<PeerToPeerItem> items;
    public BasicLocation location;
}
