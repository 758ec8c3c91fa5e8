/*
 * Holds a consent reply's error flag and data payload and lets Android pass it between components
 * as a Parcelable. The CREATOR rebuilds an instance through the Parcel constructor, which reads
 * back what writeToParcel wrote.
 */
package com.common.module.model;

import android.os.Parcel;
import android.os.Parcelable;

import j3.g_2;
import j3.k_2;

public final class ConsentResponse implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Boxed so it can be null, both when never set and when the parcel yields no Boolean.
     */
    private Boolean isError;
    private Data data;

    public final Boolean isError() {
        return this.isError;
    }

    public final void setError(Boolean bool) {
        this.isError = bool;
    }

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public static final class CREATOR implements Parcelable.Creator<ConsentResponse> {
        private CREATOR() {
        }

        public /* synthetic */ CREATOR(g_2 marker) {
            this();
        }

        @Override
        public ConsentResponse createFromParcel(Parcel parcel) {
            k_2.f(parcel, "parcel");
            return new ConsentResponse(parcel);
        }

        @Override
        public ConsentResponse[] newArray(int size) {
            return new ConsentResponse[size];
        }
    }

    public ConsentResponse() {
    }

    public ConsentResponse(Parcel parcel) {
        this();
        k_2.f(parcel, "parcel");
        Object readValue = parcel.readValue(Boolean.TYPE.getClassLoader());
        // A null written by writeValue comes back null, and any non-Boolean value also becomes
        // null instead of failing the cast.
        this.isError = readValue instanceof Boolean ? (Boolean) readValue : null;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        k_2.f(parcel, "parcel");
        // Must match the read in the Parcel constructor; any added field has to be written and
        // read in the same order.
        parcel.writeValue(this.isError);
    }
}
