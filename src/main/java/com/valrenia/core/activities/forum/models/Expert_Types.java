/*
 * Maps forum expert categories to lowercase string labels and back, and tests whether labels name
 * a real expert, meaning any type other than NONE.
 */
package com.valrenia.core.activities.forum.models;

import java.util.List;

public enum Expert_Types {
    NONE,
    ALLDOCTORS,
    PEDIATRICIAN,
    GYNECOLOGIST;

    public String getLabel(){
        switch (this){
            case NONE:
                return "none";
            case ALLDOCTORS:
                return "doctor";
            case PEDIATRICIAN:
                return "pediatrician";
            case GYNECOLOGIST:
                return "gynecologist";
        }
        return "";
    }

    /**
     * The match is exact and case-sensitive, and an unknown or null label falls back to NONE, so
     * "Doctor" and null both give NONE.
     */
    public static Expert_Types fromLabel(String label) {
        for (Expert_Types type : values()) {
            if (type.getLabel().equals(label)) {
                return type;
            }
        }
        return NONE;
    }

    public static boolean isExpertType(String label){
        Expert_Types type = fromLabel(label);
        switch (type){
            case NONE:
                return false;
            case ALLDOCTORS:
            case PEDIATRICIAN:
            case GYNECOLOGIST:
                return true;
        }
        return false;
    }

    /**
     * A null list gives false, as do null or "none" entries; ["none", "gynecologist"] gives true
     * at the second entry.
     */
    public static boolean containsExpertType(List<String> labels){
        if (labels == null) return false;
        for(String label : labels){
            if (isExpertType(label)){
                return true;
            }
        }

        return false;
    }
}
