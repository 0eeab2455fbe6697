/*
 * Builds a tuning object for the Firebase code. A new instance starts from the field defaults, and
 * forDevice then overwrites the message limit, retry delay, poll delay and worker count according
 * to the device's total and available memory.
 */
package com.valrenia.core.services.XmppService.Firebase;

import android.app.ActivityManager;

import com.valrenia.core.utils.utils.DeviceUtils;

class FirebaseCnfig {

    long idleTimeoutMillis = 30*60*1000;
    long retryDelayMillis = 1000;
    long pollDelayMillis = 300;
    long connectTimeoutMillis = 5000;
    int messageLimit = 300;
    long workerCount = 10;
    long heartbeatSeconds = 10; //default : 10;
    long reconnectDelayMillis = 60000;
    int maxAttempts = 3;
    int requestTimeoutMillis = 20000;


    private static FirebaseCnfig defaults(){
        return new FirebaseCnfig();
    }

    static FirebaseCnfig forDevice(){
        FirebaseCnfig cnfig = defaults();
        ActivityManager.MemoryInfo mi = DeviceUtils.getMemoryInfo();
        // Both divisions are long divisions done before widening to double, so fractions of a
        // megabyte are dropped: 524,287,999 bytes gives 499, not 499.99.
        double availableMegs = mi.availMem / 1048576L;
        double totalMemMb = mi.totalMem / 1048576L;
        // Branches are tried top to bottom and only the first match applies, so a device with 900
        // MB total and 300 MB free skips the first two and gets messageLimit 700.
        if (totalMemMb > 1000 && availableMegs > 500){
            /// 1 gb ram
            cnfig.messageLimit = 1000;
            cnfig.retryDelayMillis = 100;
            cnfig.pollDelayMillis = 20;
            cnfig.workerCount = 1;
        } else if(totalMemMb > 750 && availableMegs > 500){
            cnfig.messageLimit = 800;
            cnfig.retryDelayMillis = 100;
            cnfig.pollDelayMillis = 50;
            cnfig.workerCount = 2;
        } else if(totalMemMb > 750 && availableMegs > 230){
            cnfig.messageLimit = 700;
            cnfig.retryDelayMillis = 100;
            cnfig.pollDelayMillis = 50;
            cnfig.workerCount = 2;
        } else if(totalMemMb > 500 && availableMegs > 200){
            cnfig.messageLimit = 300;
            cnfig.retryDelayMillis = 200;
            cnfig.pollDelayMillis = 200;
            cnfig.workerCount = 5;
        }
        // When no branch matches, such as with 400 MB total, every field keeps its default.
        return cnfig;
    }



}
