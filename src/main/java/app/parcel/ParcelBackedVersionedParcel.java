/*
 * Implements VersionedParcel on top of an Android Parcel, framing each field as a size int, an id
 * int and then the field's data. On write, setOutputField closes the previous field by filling in
 * its reserved size slot with the bytes written since, then records where the new field starts and
 * writes a placeholder size and the id. On read, readField walks the frames between frameStart and
 * frameEnd, jumping by each stored size until it reaches the requested id. Sub-parcels share the
 * same parcel and reflection caches and get a frame that starts at the current data position.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelBackedVersionedParcel extends VersionedParcel {

    public final Parcel parcel;

    /**
     * frameStart and frameEnd bound the region readField may scan; frameEnd is an exclusive byte
     * offset.
     */
    public final int frameStart;

    public final int frameEnd;

    /**
     * Grows by two spaces per nesting level in createSubParcel; nothing else in this class reads
     * it.
     */
    public final String prefix;

    /**
     * Maps each field id to the offset of its size slot, so closeField can go back and fill it in.
     */
    public final SparseIntArray fieldOffsets = new SparseIntArray();

    /**
     * -1 means no field is open, so closeField does nothing.
     */
    public int currentFieldId = -1;

    /**
     * Read cursor: the offset of the next unread frame header.
     */
    public int position = 0;

    /**
     * Id taken from the last frame header read; -1 before any header has been read.
     */
    public int fieldIdAtPosition = -1;


    public ParcelBackedVersionedParcel(Parcel p) {
        // Frames the rest of the parcel, from its current position up to its data size.
        this(p, p.dataPosition(), p.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    public ParcelBackedVersionedParcel(Parcel parcel, int frameStart, int frameEnd, String prefix,
                          ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> creatorTypeCache) {
        super(readCache, writeCache, creatorTypeCache);
        this.parcel = parcel;
        this.frameStart = frameStart;
        this.frameEnd = frameEnd;
        this.position = frameStart;
        this.prefix = prefix;
    }

    @Override
    public boolean readField(int fieldId) {

        // Example: frames (size 12, id 1) at 0 and (size 12, id 2) at 12; readField(2) reads id 1
        // and moves position to 12, then reads id 2 and moves to 24, returning true with the data
        // position at 20, where field 2's data starts. The cursor only moves forward, so ids must
        // be requested in order.
        while (this.position < this.frameEnd) {

            if (this.fieldIdAtPosition == fieldId) {
                return true;
            } else if (String.valueOf(this.fieldIdAtPosition).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            } else {

                // Jumping to the header leaves the data position right after the id once both ints
                // are read, so a match can be read directly.
                this.parcel.setDataPosition(this.position);

                int size = this.parcel.readInt();
                this.fieldIdAtPosition = this.parcel.readInt();

                // The stored size covers the header and the data, so this lands on the next
                // header.
                this.position += size;
            }
        }

        return this.fieldIdAtPosition == fieldId;
    }

    @Override
    public void setOutputField(int fieldId) {
        //close the previous field, if any
        closeField();
        currentFieldId = fieldId;
        fieldOffsets.put(currentFieldId, parcel.dataPosition());
        //reserve space for the field size
        writeInt(0);
        //write field id
        writeInt(currentFieldId);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public void writeBoolean(boolean b) {
        parcel.writeInt(b ? 1 : 0);
    }

    @Override
    public byte[] readByteArray() {
        int length = this.parcel.readInt();
        // -1, which writeByteArray writes for null, reads back as null; 0 gives an empty array.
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
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public void writeInt(int i) {
        this.parcel.writeInt(i);
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void writeString(String s) {
        this.parcel.writeString(s);
    }

    @Override
    public void closeField() {
        // Size is the bytes from the size slot to the current position, header included; e.g. a
        // field holding one int spans 4 + 4 + 4 = 12. The position is then restored so writing
        // continues at the end.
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
    public VersionedParcel createSubParcel() {
        Parcel p = this.parcel;
        int size = p.dataPosition();
        // The child frame ends at the end of the current field, or at frameEnd when no frame has
        // been read yet.
        int s = this.position == this.frameStart ? this.frameEnd : this.position;
        return new ParcelBackedVersionedParcel(p, size, s, this.prefix + "  ", mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(ParcelBackedVersionedParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Writes len rather than b.length as the prefix, so readByteArray gets back exactly
            // the slice.
            this.parcel.writeInt(len);
            this.parcel.writeByteArray(b, offset, len);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long val) {
        this.parcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        this.parcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        this.parcel.writeDouble(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        this.parcel.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        this.parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        this.parcel.writeBundle(val);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        return this.parcel.readBundle(getClass().getClassLoader());
    }

}
