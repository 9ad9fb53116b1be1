package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelBackedVersionedParcel extends VersionedParcel {

    public final Parcel parcel;

    public final int frameStart;

    public final int frameEnd;

    public final String prefix;

    public final SparseIntArray fieldOffsets = new SparseIntArray();

    public int currentFieldId = -1;

    public int position = 0;

    public int fieldIdAtPosition = -1;


    public ParcelBackedVersionedParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new o.a_2<String, Method>(), new o.a_2<String, Method>(),
                new o.a_2<String, Class>());
    }

    public ParcelBackedVersionedParcel(Parcel parcel, int frameStart, int frameEnd, String prefix,
                          o.a_2<String, Method> readCache, o.a_2<String, Method> writeCache, o.a_2<String, Class> creatorTypeCache) {
        super(readCache, writeCache, creatorTypeCache);
        this.parcel = parcel;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.position = frameStart;
        this.prefix = prefix;
    }

    @Override
    public boolean m(int fieldId) {

        while (this.position < this.frameEnd) {

            if (this.fieldIdAtPosition == fieldId) {
                return true;
            } else if (String.valueOf(this.fieldIdAtPosition).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            } else {

                this.parcel.setDataPosition(this.position);

                int size = this.parcel.readInt();
                this.fieldIdAtPosition = this.parcel.readInt();

                this.position += size;
            }
        }

        return this.fieldIdAtPosition == fieldId;
    }

    @Override
    public void w(int fieldId) {
        //close the previous field, if any
        a();
        currentFieldId = fieldId;
        fieldOffsets.put(currentFieldId, parcel.dataPosition());
        //reserve space for the field size
        E(0);
        //write field id
        E(currentFieldId);
    }

    @Override
    public boolean g() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public void writeBoolean(boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public byte[] i() {
        int length = this.parcel.readInt();
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            this.parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            this.parcel.writeInt(b.length);
            this.parcel.writeByteArray(b);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public CharSequence k() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public int o() {
        return this.parcel.readInt();
    }

    @Override
    public void E(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public String s() {
        return this.parcel.readString();
    }

    @Override
    public void writeString(String s) {
        this.parcel.writeString(s);
    }

    @Override
    public void a() {
        if (currentFieldId >= 0) {
            int currentSizeFieldPos = fieldOffsets.get(currentFieldId);
            int current = parcel.dataPosition();
            int dataSize = current - currentSizeFieldPos;
            parcel.setDataPosition(currentSizeFieldPos);
            parcel.writeInt(dataSize);
            parcel.setDataPosition(current);
        }
    }

    @Override
    public VersionedParcel b() {
        Parcel p = this.parcel;
        int size = p.dataPosition();
        int s = this.position == this.frameStart ? this.frameEnd : this.position;
        return new ParcelBackedVersionedParcel(p, size, s, this.prefix + "  ", super.a, super.b, super.c);
    }

    @Override
    public <T extends Parcelable> T q() {
        return this.parcel.readParcelable(ParcelBackedVersionedParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

}
