/*
 * Glide bitmap transformation that turns each loaded image into a circle: transform hands the
 * source to circleCrop, which keeps the centred square and paints it as a filled circle on a
 * pooled or new bitmap. getId returns the class name for Glide's cache. The class also holds a
 * separate static helper, appreciation, which turns a numeric mark and a schooling type into an
 * observation text, an optional letter grade with an emoticon image, and a background colour, all
 * returned in a map. The two parts share no state.
 */
package com.telratro.telratro_education.auther;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CircleTransform extends BitmapTransformation {
    public CircleTransform(Context context) {
        super(context);
    }
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }
    /**
     * Returns null for a null source, and ignores outWidth and outHeight. Example: a 200x100
     * source gives size 100, x 50 and y 0, so the middle 100x100 square becomes a circle of radius
     * 50 centred at (50, 50).
     */
    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of exactly size by size when one is available and allocates one
        // otherwise. ARGB_8888 has an alpha channel, so the corners outside the circle can be
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Because squared and result are both size by size, the shader's pixels line up with the
        // canvas one to one. Anti-aliasing smooths the circle's edge.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
    /**
     * Glide keys cached transformed results partly by this id, so every instance counts as the
     * same transformation.
     */
    @Override public String getId() {
        return getClass().getName();
    }
    /**
     * type_scolarite must be non-null, since equalsIgnoreCase is called on it. The map is seeded
     * with error set to true and an empty error_msg, and it ends up holding observation,
     * texte_note and bgColor.
     */
    public static HashMap<String, String> appreciation(float noteApprecie, String type_scolarite){
        String observation, texte_note, bgColor;
        HashMap<String, String> data = new HashMap<>();
        data.put("error", "true");
        data.put("error_msg", "");

        // Bands are tested from the top, each taking notes below its bound. For example, 7.5 fails
        // < 7 and passes < 8, which gives Bien, C+ and image 7. Negative notes land in the < 3
        // band, and exactly 0 picks its own image.
        if (type_scolarite.equalsIgnoreCase("Maternelle")){
            if (noteApprecie == 0){
                observation = "Echec";
                texte_note = "F";
                bgColor = "maternelle_emoticone_note_0.jpg";
            }
            else if(noteApprecie < 3){
                observation = "Echec";
                texte_note = "F";
                bgColor = "maternelle_emoticone_note_2.jpg";
            }
            else if(noteApprecie < 4){
                observation = "Faible";
                texte_note = "E";
                bgColor = "maternelle_emoticone_note_3.jpg";
            }
            else if(noteApprecie < 5){
                observation = "Faible";
                texte_note = "E";
                bgColor = "maternelle_emoticone_note_4.jpg";
            }
            else if(noteApprecie < 6){
                observation = "Passable";
                texte_note = "D";
                bgColor = "maternelle_emoticone_note_5.jpg";
            }
            else if(noteApprecie < 7){
                observation = "Assez bien";
                texte_note = "C";
                bgColor = "maternelle_emoticone_note_7.jpg";
            }
            else if(noteApprecie < 8){
                observation = "Bien";
                texte_note = "C+";
                bgColor = "maternelle_emoticone_note_7.jpg";
            }
            else if(noteApprecie < 8.5){
                observation = "Très bien";
                texte_note = "B";
                bgColor = "maternelle_emoticone_note_8.jpg";
            }
            else if(noteApprecie < 9){
                observation = "Excellent";
                texte_note = "B+";
                bgColor = "maternelle_emoticone_note_10.jpg";
            }
            else if(noteApprecie < 9.5 ){
                observation = "Excellent";
                texte_note = "A";
                bgColor = "maternelle_emoticone_note_10.jpg";
            }
            else {
                observation = "Excellent";
                texte_note = "A+";
                bgColor = "maternelle_emoticone_note_10.jpg";
            }
        }
        else {
            // Outside Maternelle only the observation varies, and the letter and image stay empty,
            // so the two decorations below are skipped.
            if (noteApprecie == 0){
                observation = "Echec";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 3){
                observation = "Echec";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 4){
                observation = "Faible";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 5){
                observation = "Faible";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 6){
                observation = "Passable";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 7){
                observation = "Assez bien";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 8){
                observation = "Bien";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 8.5){
                observation = "Très bien";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 9){
                observation = "Excellent";
                texte_note = "";
                bgColor = "";
            }
            else if(noteApprecie < 9.5 ){
                observation = "Excellent";
                texte_note = "";
                bgColor = "";
            }
            else {
                observation = "Excellent";
                texte_note = "";
                bgColor = "";
            }
        }

        // At this point bgColor still holds an image file name. A non-empty name becomes a 30x30
        // HTML img tag placed above the observation.
        if (!texte_note.equalsIgnoreCase("")){
            texte_note = " => " + texte_note;
        }
        if (!bgColor.equalsIgnoreCase("")){
            observation = "<img src=\"http://www.school.example/note_evaluation/" + bgColor + "\" width=\"30\" height=\"30\"/><br>" + observation;
        }

        DecimalFormat df_taille = new DecimalFormat("0.00");
        // The colour uses the note rounded to two decimals, while the bands above used the raw
        // value. For example, 4.996 is Faible but rounds to 5.0 and takes the exactly-5 colour.
        noteApprecie = (float) (Math.round(noteApprecie * 100.0) / 100.0);

        // bgColor now changes meaning to a hex background colour, with one value each for 0, below
        // 5, exactly 5 and above 5.
        if (noteApprecie == 0){
            bgColor = "#FFFFFF";
        }
        else if (noteApprecie < 5){
            bgColor = "#FABED9";
        }
        else if (noteApprecie == 5){
            bgColor = "#F5FABE";
        }
        else {
            bgColor = "#B2F7E2";
        }

        data.put("observation", observation);
        data.put("texte_note", texte_note);
        data.put("bgColor", bgColor);

        return data;
    }
}
