/*
 * Static helpers that copy a snapshot's children into a list, or check whether the user record
 * held by Data has a user id or a custom token.
 */
package com.valrenia.core.services.XmppService.Firebase;

import com.google.firebase.database.DataSnapshot;
import com.valrenia.core.models.Data;
import com.valrenia.core.models.UserMain;

import java.util.ArrayList;
import java.util.List;

class FirebaseCoreUtils {

    static List<DataSnapshot> getChildren(DataSnapshot dataSnapshot){
        // The children are copied into an ArrayList in the snapshot's iteration order, so callers
        // get size and indexed access; a snapshot without children gives an empty list.
        Iterable<DataSnapshot> children = dataSnapshot.getChildren();
        List<DataSnapshot> list = new ArrayList<DataSnapshot>();
        for (DataSnapshot child:
             children) {
            list.add(child);

        }
        return list;
    }

    static boolean hasUserId(){
        UserMain me = Data.getInstance().userMain;
        // Null and empty both count as absent, and Data's userMain must already be set.
        return me.getUserId() != null && !me.getUserId().isEmpty();
    }

    static boolean hasFireCusToken(){
        UserMain me = Data.getInstance().userMain;
        return me.fireCusToken != null && !me.fireCusToken.isEmpty();

    }
}
