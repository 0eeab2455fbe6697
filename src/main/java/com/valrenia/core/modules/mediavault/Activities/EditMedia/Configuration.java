/*
 * Carries the media id for EditMediaActivity inside an Intent extra, as a Parcelable under the key
 * config. createIntent stores it, and fromIntent reads it back or gives an empty configuration
 * with a null id when the extra is absent. The parcel holds only mediaId, so writeToParcel and the
 * Parcel constructor must read and write fields in the same order if fields are added.
 */
package com.valrenia.core.modules.mediavault.Activities.EditMedia;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
class Configuration implements Parcelable {

    private static String extraKey="config";
    String mediaId;

    public Intent createIntent(Context context){
        Intent intent=new Intent(context, EditMediaActivity.class);
        intent.putExtra(extraKey, this);
        return intent;
    }

    public static Configuration fromIntent(Intent intent){
        if(!intent.hasExtra(extraKey)){
            return new Configuration();
        }
        else{
            return Configuration.class.cast(intent.getParcelableExtra(extraKey));
        }
    }

    public Configuration() {
    }

    public void setMediaId(String id){
        this.mediaId=id;
    }

    public String getMediaId(){
        return mediaId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mediaId);
    }

    public Configuration(Parcel in) {
        this.mediaId=in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>()
    {

        public Configuration createFromParcel(Parcel in)
        {
            return new Configuration(in);
        }

        public Configuration[] newArray(int size)
        {
            return new Configuration[size];
        }
    };
}
