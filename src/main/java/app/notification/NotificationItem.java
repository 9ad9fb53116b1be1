/*
 * Carries the fields of one notification, plus its actions, across a Parcel. writeToParcel and the
 * Parcel constructor are a pair: fields go out in one fixed order and are read back in the same
 * order, so adding, removing or moving a field means changing both methods at once. CREATOR builds
 * items through that constructor, and toString produces a one-line text dump.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NotificationItem implements Parcelable{
    public String key;
    public int id;
    public CharSequence title;
    public CharSequence description;
    public int priority;
    /**
     * category is declared next to priority but travels near the end of the parcel, after bundle.
     */
    public int category;
    public CharSequence pkg;
    public int number;
    public long when;
    /**
     * This field shares its name with writeToParcel's parameter, so inside that method it has to
     * be reached as this.flags.
     */
    public int flags;
    public CharSequence tag;
    public PendingIntent contentPendingIntent;
    public PendingIntent deletePendingIntent;
    public Bitmap largeIcon;
    public Bitmap smallIcon;
    public CharSequence tickerText;
    public Uri sound;
    public Bundle bundle;
    
    /**
     * A null array and an empty array both travel as a count of 0, and both come back as null.
     */
    public Action[] actions;

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Rebuilds items through the Parcel constructor, so it reads exactly the layout that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        
        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
        
        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }
    };
    
    /**
     * Reads fields in the order writeToParcel writes them; a single mismatch shifts every later
     * read onto the wrong bytes.
     */
    public NotificationItem(Parcel source){
        // Each nullable field is preceded by a 1/0 presence marker.
        if(source.readInt() != 0){
            key = source.readString();
        }
        id = source.readInt();
        if(source.readInt() != 0){
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }
        if(source.readInt() != 0){
            description = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }
        priority = source.readInt();
        if(source.readInt() != 0){
            pkg = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }
        number = source.readInt();
        when = source.readLong();
        flags = source.readInt();
        if(source.readInt() != 0){
            tag = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            contentPendingIntent = PendingIntent.CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            deletePendingIntent = PendingIntent.CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            largeIcon = Bitmap.CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            smallIcon = Bitmap.CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            tickerText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        }
        
        if(source.readInt() != 0){
            sound = Uri.CREATOR.createFromParcel(source);
        }
        
        // No marker precedes the bundle, because readBundle and writeBundle encode null
        // themselves.
        bundle = source.readBundle();
        category = source.readInt();
        
        // A count of 0 or less leaves actions null; for example, an empty array written as 0 is
        // read back as null, not as a zero-length array.
        int count = source.readInt();
        
        if(count > 0){
            actions = new Action[count];
            
            for(int i = 0; i < count; i++){
                // Each Action reads its own title and intent straight from the shared parcel, so
                // the actions must be read last, after category.
                actions[i] = new Action(source);
            }
        }
    }

    @Override
    public String toString(){
        // With no actions the text stays "no actions"; otherwise each entry becomes "action i :
        // title , intent;".
        String actionsValue = "no actions";
        
        if(actions != null && actions.length > 0){
            StringBuilder sb = new StringBuilder();
            
            for(int i = 0; i < actions.length; i++){
                sb.append("action " + i + " : " + actions[i].title + " , "
                        + (actions[i].actionIntent != null ? actions[i].actionIntent.toString(): "null")
                        + ";");
            }
            actionsValue = sb.toString();
        }
        
        // flags is printed in hex through %x, so a value of 16 shows as 10; number uses %s, and
        // the two icons are left out of the text.
        String formater = "NotificationItem {key:%s, id:%d, title:%s, description:%s, priority:%d, category:%d, pkg:%s, number:%s, when:%d, flags:%x, tag:%s, contentPendingIntent:%s,"
               + " deletePendingIntent:%s, tickerText%s, sound:%s, bundle:%s, actions: %s}";
        
        // String.format prints null CharSequence fields as "null", so only the object fields that
        // call toString need guarding.
        return String.format(formater, key, id, title, description, priority, category, pkg, number, when, flags, tag,
                contentPendingIntent != null ? contentPendingIntent.toString() : "null", 
                deletePendingIntent != null ? deletePendingIntent.toString() : "null",
                tickerText,
                sound != null ? sound.toString() : "null",
                bundle != null ? bundle.toString() : "null",
                actionsValue);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable field gets a 1 or 0 int marker, which the constructor checks with readInt
        // before it reads the value.
        if(key != null){
            dest.writeInt(1);
            dest.writeString(key);
        }else{
            dest.writeInt(0);
        }
        
        dest.writeInt(id);
        
        if(title != null){
            dest.writeInt(1);
            // CharSequences go through TextUtils with the caller's flags, whereas the
            // PendingIntent, Bitmap and Uri fields below are written with flags 0.
            TextUtils.writeToParcel(title, dest, flags);
        }else{
            dest.writeInt(0);
        }
        
        if(description != null){
            dest.writeInt(1);
            TextUtils.writeToParcel(description, dest, flags);
        }else{
            dest.writeInt(0);
        }
        
        dest.writeInt(priority);
        
        if(pkg != null){
            dest.writeInt(1);
            TextUtils.writeToParcel(pkg, dest, flags);
        }else{
            dest.writeInt(0);
        }
        
        dest.writeInt(number);
        
        dest.writeLong(when);
        
        // this.flags is the field; the bare flags elsewhere in this method is the parameter passed
        // on to TextUtils.
        dest.writeInt(this.flags);
        
        if(tag != null){
            dest.writeInt(1);
            TextUtils.writeToParcel(tag, dest, flags);
        }else{
            dest.writeInt(0);
        }
        
        if(contentPendingIntent != null){
            dest.writeInt(1);
            contentPendingIntent.writeToParcel(dest, 0);
        }else{
            dest.writeInt(0);
        }
        
        if(deletePendingIntent != null){
            dest.writeInt(1);
            deletePendingIntent.writeToParcel(dest, 0);
        }else{
            dest.writeInt(0);
        }
        
        if(largeIcon != null){
            dest.writeInt(1);
            largeIcon.writeToParcel(dest, 0);
        }else{
            dest.writeInt(0);
        }
        
        if(smallIcon != null){
            dest.writeInt(1);
            smallIcon.writeToParcel(dest, 0);
        }else{
            dest.writeInt(0);
        }
        
        if(tickerText != null){
            dest.writeInt(1);
            TextUtils.writeToParcel(tickerText, dest, flags);
        }else{
            dest.writeInt(0);
        }
        
        if(sound != null){
            dest.writeInt(1);
            sound.writeToParcel(dest, 0);
        }else{
            dest.writeInt(0);
        }
        
        dest.writeBundle(bundle);
        
        dest.writeInt(category);
        
        // When actions is null, a count of 0 is sent and no Action entries follow.
        int actionCount = actions != null ? actions.length : 0;
        dest.writeInt(actionCount);
        
        for(int i = 0; i < actionCount; i++){
            // Action.writeToParcel writes the title, then the marker and the intent, which is the
            // sequence that the Action(Parcel) constructor reads back.
            actions[i].writeToParcel(dest, 0);
        }
    }

    
    /**
     * Holds an action label and its PendingIntent. NotificationItem writes and reads these inline
     * after their count, and CREATOR allows parceling a single Action on its own.
     */
    public static class Action implements Parcelable {

        public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
            @Override
            public Action createFromParcel(Parcel p) {
                return new Action(p);
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };
        
        public CharSequence title;
        public PendingIntent actionIntent;
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The title has no presence marker of its own; only the intent gets a 1 or 0 marker,
            // and this method passes the caller's flags to both.
            TextUtils.writeToParcel(title, dest, flags);
            if(actionIntent != null){
                dest.writeInt(1);
                actionIntent.writeToParcel(dest, flags);
            }else{
                dest.writeInt(0);
            }
        }

        public Action(Parcel in) {
            title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            // Checks for exactly 1, which matches what writeToParcel emits when an intent is
            // present.
            if(in.readInt() == 1){
                actionIntent = PendingIntent.CREATOR.createFromParcel(in);
            }
        }
        
        public Action(CharSequence t, PendingIntent i){
            title = t;
            actionIntent = i;
        }
        
        @Override
        public Action clone(){
            return new Action(title, actionIntent);
        }
    }


}
