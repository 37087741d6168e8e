/*
 * Supplies an ExpandableListView whose groups are the strings in ParentItem and whose children,
 * found in ChildItem under each group string, are "title|body" strings. Each child row is split at
 * the first "|" into a bold title and an HTML body, and its background colour is chosen from that
 * content. Each group row gets a fixed header colour and a round badge showing its 1-based number
 * in a random colour.
 */
package com.telratro.telratro_education.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.telratro.telratro_education.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;


    private List<String> ParentItem;
    private HashMap<String, List<String>> ChildItem;
    private String[] labelItems={ "Note 1: " , "Note 2: " , "Début: " , "Fin: " , "Durée: " , "" , "" , "" , ""};


    public ExpandableListAdapter(Context context, List<String> ParentItem_ , HashMap<String, List<String>> ChildItem_)
    {


        this.context  = context;
        ParentItem = ParentItem_;
        ChildItem = ChildItem_ ;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group string must be a key in ChildItem; otherwise get returns null and the next
        // call throws NullPointerException.
        return ChildItem.get(ParentItem.get(groupPosition)).get(childPosition);
    }


    @Override
    public long getChildId(int i, int i1) {
        // Child ids are simply child positions.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        final String childItem =(String) getChild(i,i1);
        // child entries are "title|body"
        int separatorIndex = (childItem.indexOf("|", 0));
        // "Session|4.5" splits into title "Session" and body "4.5". Any further "|" stays in the
        // body. A child with no "|" gives indexOf -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String title = childItem.substring(0,separatorIndex);
        String body = childItem.substring(separatorIndex +1);



        if (view == null) {
            LayoutInflater inflaterChild = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated without a parent only when there is no recycled view to reuse.
            view = inflaterChild.inflate(R.layout.expandable_child_item, null);
        }




        LinearLayout c_child = (LinearLayout) view.findViewById(R.id.itemParent);
        // Resets to white first so a recycled row does not keep another child's colour.
        c_child.setBackgroundColor(Color.parseColor("#ffffff"));
        if (title.equals("Session")) {
            // Under a "Session" title the body must parse as a float, otherwise
            // NumberFormatException is thrown. For example, 4.5 is below 5 and gives #E91E63,
            // while 5.0 gives #ffc107.
            Float value_note = Float.parseFloat(body + "");
            if (value_note < 5) {
                c_child.setBackgroundColor(Color.parseColor("#E91E63"));
            } else {
                c_child.setBackgroundColor(Color.parseColor("#ffc107"));
            }
        }


        // Checked after the Session rule, so these exact, case-sensitive bodies override it:
        // "Validée" gives #4caf50 and "Non validée" gives #E91E63.
        if (body.equals("Validée")) {
            c_child.setBackgroundColor(Color.parseColor("#4caf50"));
        }else  if (body.equals("Non validée")) {
            c_child.setBackgroundColor(Color.parseColor("#E91E63"));
        }
        final TextView title_ = (TextView) view
                .findViewById(R.id.item1);
        title_.setTypeface(null, Typeface.BOLD);

        final TextView body_ = (TextView) view
                .findViewById(R.id.item2);
        // The title is set as plain text, while the body below is parsed as HTML.
        title_.setText(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the FROM_HTML_MODE_LEGACY overload is used.
            body_.setText(Html.fromHtml(body,Html.FROM_HTML_MODE_LEGACY));
        } else {
            body_.setText(Html.fromHtml(body));
        }




        return view;

    }

    @Override
    public int getChildrenCount(int i) {
        // Same lookup as getChild, so a missing group key throws NullPointerException.
        return ChildItem.get(ParentItem.get(i)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ParentItem.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return ParentItem.size();
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        String parentName =(String) getGroup(i);




        if (view == null) {
            LayoutInflater inflaterGroup = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflaterGroup.inflate(R.layout.control_row_item, null);
        }

        TextView userName = (TextView) view
                .findViewById(R.id.nomPrenomUserView);
        ImageView imageProfilUser = (ImageView) view
                .findViewById(R.id.imageProfilUserView);
        RelativeLayout mLayoutNotification = (RelativeLayout) view
                .findViewById(R.id.contentNotification);
        // Every group header gets the same fixed colour, #009688.
        mLayoutNotification.setBackgroundColor(Color.parseColor("#009688"));

        Drawable drawable = null;

        ColorGenerator ColorGenerator_new = ColorGenerator.MATERIAL;
        // A new random material colour is drawn on each call, so a group's badge colour can change
        // each time it is redrawn.
        int color2 = ColorGenerator_new.getRandomColor();


        int numero = i + 1;
        // The badge shows the 1-based group number: group 0 shows "1".
        String letter_ = "" + numero;

        TextDrawable drawable_theme = TextDrawable.builder()
                .buildRound(letter_, color2);
        drawable = drawable_theme;

        imageProfilUser.setImageDrawable(drawable);



        userName.setTypeface(null, Typeface.BOLD);
        userName.setText(parentName);
        return view;



    }

    @Override
    public long getGroupId(int i) {
        // Group ids are simply group positions.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

}
