/*
 * Makes a list of SMSItemGetterSetter values passable through intent extras. writeToParcel writes
 * the item count, then eight strings per item in a fixed order; readFromParcel reads them back in
 * that same order. Two items therefore take one int followed by sixteen strings.
 */
package com.lanrozo.sm5app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DescriptionList extends ArrayList<SMSItemGetterSetter> implements Parcelable{

	private static final long serialVersionUID = 663585476779879096L;

	public DescriptionList(){}

    public DescriptionList(Parcel in) {
            super();
            readFromParcel(in);
    }

    /**
     * Used by Bundle.getParcelable to rebuild the list on the receiving side.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){

		public DescriptionList createFromParcel(Parcel in) {
			return new DescriptionList(in);
		}
        public Object[] newArray(int size) {
            return null;
        }
    };

    /**
     * The read order must match writeToParcel field by field; swapping two reads would shift every
     * later string into the wrong field.
     */
    private void readFromParcel(Parcel in) {

            // Clearing first keeps the list to exactly what the parcel holds.
            clear();

            int N = in.readInt();
            for (int i=0; i<N; i++) {

                    SMSItemGetterSetter c = new SMSItemGetterSetter();

                	c.setItemName(in.readString());
                    c.setItemDesc(in.readString());
                    c.setItemImage(in.readString());
                    c.setLargeImage(in.readString());
                    c.setFullImage(in.readString());
                    c.setMediumImage(in.readString());
                    c.setThumbImage(in.readString());
                    c.setPost_url(in.readString());
                    this.add(c);
            }
    }

    @Override
    public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

            int N = size();
            dest.writeInt(N);

            for (int i=0; i<N; i++) {
                    SMSItemGetterSetter c = this.get(i);

                    dest.writeString(c.getItemName());
                    dest.writeString(c.getItemDesc());
                    dest.writeString(c.getItemImage());
                    dest.writeString(c.getLargeImage());
                    dest.writeString(c.getFullImage());
                    dest.writeString(c.getMediumImage());
                    dest.writeString(c.getThumbImage());
                    dest.writeString(c.getPost_url());

            }
    }

}
