/*
 * Groups the listener interfaces through which KidsNetworker reports vaccine loading and kid
 * create, update and picture deletion results, each with one success and one failure method.
 */
package com.valrenia.core.modules.family.Controllers;

import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Model.Kid;

import java.util.ArrayList;

public class KidCallbacks {

    public interface VaccinationCallBack {
        public void onVaccinesLoaded(ArrayList<VaccineGroup> vaccineGroups);

        public void onVaccinesError(String message);
    }

    public interface KidCreateCallback{
        public void onCreated(Kid k);

        public void onCreateFailed();
    }

    public interface KidUpdateCallback{
        public void onUpdated(Kid k);

        public void onUpdateFailed();
    }

    /**
     * onDeleted carries no kid, so the caller updates any local copy itself.
     */
    public interface KidProfilePicDeletedCallback{
        public void onDeleted();
        public void onDeleteFailed();
    }
}
