/*
 * Carries the image tuning values brightness, contrast, saturation, chroma suppression, sharpness,
 * level and gamma, together with a PhotographStyle. A fresh instance starts at 50 for every number
 * and uses the STANDARD style. The copy constructor takes all eight fields from another instance,
 * so a caller can change the copy without touching the source.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public class PhotographDetail {
    /**
     * Every numeric field defaults to 50, and the setters store any int without clamping it.
     */
    private int brightness = 50;
    private int chromaSuppress = 50;
    private int contrast = 50;
    private int gamma = 50;
    private int level = 50;
    private int saturation = 50;
    private int sharpness = 50;
    private PhotographStyle style = PhotographStyle.STANDARD;

    public PhotographDetail()
    {

    }

    public int getBrightness() {
        return brightness;
    }

    public int getChromaSuppress() {
        return chromaSuppress;
    }

    public int getContrast() {
        return contrast;
    }

    public int getGamma() {
        return gamma;
    }

    public int getLevel() {
        return level;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getSharpness() {
        return sharpness;
    }

    public PhotographStyle getStyle() {
        return style;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setChromaSuppress(int chromaSuppress) {
        this.chromaSuppress = chromaSuppress;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    public void setStyle(PhotographStyle style) {
        this.style = style;
    }

    /**
     * Copies each of the eight fields through the setters. The style is the same enum constant,
     * not a new object, and a null argument throws NullPointerException.
     */
    public PhotographDetail(PhotographDetail detail)
    {
        this.setStyle(detail.getStyle());

        this.setBrightness(detail.getBrightness());
        this.setContrast(detail.getContrast());
        this.setSaturation(detail.getSaturation());
        this.setChromaSuppress(detail.getChromaSuppress());

        this.setSharpness(detail.getSharpness());
        this.setLevel(detail.getLevel());
        this.setGamma(detail.getGamma());
    }
}
