/*
 * Holds a sticker's type and integer position, and the type selects a fixed image URL.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations;

public class StickerLayer {
    StickerType type;
    int x;
    int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setType(StickerType type) {

        this.type = type;
    }

    /**
     * Fractional positions are truncated toward zero, so (12.7, 3.9) becomes (12, 3).
     */
    public void setPosition(float x, float y) {
        this.x = (int)x;
        this.y = (int)y;
    }

    /**
     * setType must be called first, and an UNKNOWN type yields a null URL.
     */
    public String getUrl(){
        return this.type.getUrl();
    }
    public enum StickerType {
        STICKER1, STICKER2, UNKNOWN;
        public String getUrl() {
            switch(this) {
                case STICKER1: return "http://icons.iconarchive.com/icons/graphicloads/colorful-long-shadow/256/Home-icon.png";
                case STICKER2: return "http://icons.iconarchive.com/icons/iconka/meow/256/cat-grumpy-icon.png";
                default:
                case UNKNOWN: return null;
            }
        }
    }


}
