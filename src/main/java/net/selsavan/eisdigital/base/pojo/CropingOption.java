package net.selsavan.eisdigital.base.pojo;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/*
 * this Class contains info of Image Selector App from Specific Location on mobile
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CropingOption {
    /**
     * Callers set these fields directly. Unknown JSON properties are ignored when this class is
     * read with Jackson.
     */
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
