// Stands in for the camera SDK's ReserveWakeUp: the "Consumer.ReserveWakeUp" command.
package com.lib.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveWakeUp {
    public String Action;
    public Parameter Parameter;

    /** One reserved wake-up (a planned call). */
    public static class Parameter implements Parcelable {
        public String ID;
        public String Name;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String DateTime;
        public boolean Loop;
        public boolean DoorBellEnable;
        public boolean PushMsg;
        public boolean RecordEnable;
        public boolean SnapEnable;

        public Parameter() {
        }

        protected Parameter(Parcel in) {
            ID = in.readString();
            Name = in.readString();
            DateTime = in.readString();
            Loop = in.readInt() != 0;
            DoorBellEnable = in.readInt() != 0;
            PushMsg = in.readInt() != 0;
            RecordEnable = in.readInt() != 0;
            SnapEnable = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ID);
            dest.writeString(Name);
            dest.writeString(DateTime);
            dest.writeInt(Loop ? 1 : 0);
            dest.writeInt(DoorBellEnable ? 1 : 0);
            dest.writeInt(PushMsg ? 1 : 0);
            dest.writeInt(RecordEnable ? 1 : 0);
            dest.writeInt(SnapEnable ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };
    }
}
