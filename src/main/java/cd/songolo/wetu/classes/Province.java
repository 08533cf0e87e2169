/*
 * Carries a province's id, name and code between components as a Parcelable. The parcel
 * constructor reads the three strings in the same order writeToParcel writes them, and CREATOR
 * rebuilds instances from that stream.
 */
package cd.songolo.wetu.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class Province implements Parcelable {

    private String _id;
    private String name;
    private String code;

    protected Province(Parcel in) {
        _id = in.readString();
        name = in.readString();
        code = in.readString();
    }

    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel in) {
            return new Province(in);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor above; swapping two writes would swap those fields
        // when the parcel is read.
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(code);
    }
}
