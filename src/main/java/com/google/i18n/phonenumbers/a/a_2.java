/*
 * Defines four message classes that are read from protocol buffer wire format with the nano
 * runtime. c holds a repeated list of b_2, and b_2 holds nested d and a_3 messages along with
 * scalar fields; d holds three strings, and a_3 holds strings, a string list and a boolean. Each
 * class resets to defaults in its constructor and parses through mergeFrom, which loops over tags
 * and writes each recognized field. Unrecognized fields are skipped, repeated fields grow by
 * appending, and a nested message that is already present is merged into rather than replaced.
 * Parsing stops at tag 0 (end of input) or at an end-group tag.
 */
package com.google.i18n.phonenumbers.a;

import com.google.i18n.phonenumbers.repackaged.com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.i18n.phonenumbers.repackaged.com.google.protobuf.nano.InternalNano;
import com.google.i18n.phonenumbers.repackaged.com.google.protobuf.nano.MessageNano;
import com.google.i18n.phonenumbers.repackaged.com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface a_2 {

    /**
     * Three string fields, each reset to the empty string; parsing fills them from fields 2, 3 and
     * 6.
     */
    public static final class d extends MessageNano {
        public String a;

        public String b;

        public String c;

        public d() { a(); }

        /** Resets all fields to the default values and clears caches. */
        public d a() {
            a = "";
            b = "";
            c = "";
            // Setting cachedSize to -1 marks the serialized size as unknown, so it is computed
            // again when it is next needed.
            cachedSize = -1;
            return this;
        }

        /**
         * Only delegates to a(input), which returns this; calling it on an object that already
         * holds values merges new data into it.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return a(input);
        }

        /**
         * Reads tags until the end of input; a field that appears more than once keeps its last
         * value, because each read overwrites.
         */
        public d a(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    // A tag packs the field number and the wire type as number * 8 + type, so 18
                    // is field 2 with type 2 (length-delimited, a string here); 26 is field 3 and
                    // 50 is field 6.
                    case 18:
                        a = input.readString();
                        break;

                    case 26:
                        b = input.readString();
                        break;

                    case 50:
                        c = input.readString();
                        break;

                    // parseUnknownField skips the data of any other field, field 1 included, and
                    // returns false on an end-group tag, which ends this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this; // done
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sixteen optional d fields that stay null until their tag is read, plus eight strings, one
     * int, four booleans and two repeated a_3 lists.
     */
    public static final class b_2 extends MessageNano {
        public d a;

        public d b;

        public d c;

        public d d;

        public d e_3;

        public d f;

        public d g;

        public d h;

        public d i;

        public d j;

        public d k;

        public d l;

        public d m;

        public d n;

        public d o;

        public d p;

        public String q;

        public int r;

        public String s;

        public String t;

        public String u;

        public String v;

        public String w;

        public String x;

        public boolean y;

        public a_3[] z;

        public a_3[] A;

        public boolean B;

        public String C;

        public boolean D;

        public boolean E;

        public b_2() { b(); }

        /** Returns a shared, lazily created empty array. */
        public static b_2[] a() {
            // Double-checked locking under the runtime's shared lock builds the zero-length array
            // once; G is volatile, so other threads see the finished array.
            if (G == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (G == null) {
                        G = new b_2[0];
                    }
                }
            }
            return G;
        }

        /** Resets all fields to the default values and clears caches. */
        public b_2 b() {
            a = null;
            b = null;
            c = null;
            d = null;
            e_3 = null;
            f = null;
            g = null;
            h = null;
            i = null;
            j = null;
            k = null;
            l = null;
            m = null;
            n = null;
            o = null;
            p = null;
            q = "";
            r = 0;
            s = "";
            t = "";
            u = "";
            v = "";
            w = "";
            x = "";
            y = false;
            // Both repeated fields start as the shared empty a_3 array; parsing puts a new array
            // in its place rather than writing into the shared one.
            z = a_3.a();
            A = a_3.a();
            B = false;
            C = "";
            D = false;
            E = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return a(input);
        }

        /**
         * Each nested d field is created the first time its tag appears and then passed to
         * readMessage, so a second occurrence of that tag merges into the same object; strings,
         * the int and the booleans are overwritten.
         */
        public b_2 a(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    // Tag 10 is field 1 with wire type 2, a nested message; fields 1 to 8 map in
                    // order to a through h.
                    case 10:
                        if (a == null) {
                            a = new d();
                        }
                        input.readMessage(a);
                        break;
                    case 18:
                        if (b == null) {
                            b = new d();
                        }
                        input.readMessage(b);
                        break;
                    case 26:
                        if (c == null) {
                            c = new d();
                        }
                        input.readMessage(c);
                        break;
                    case 34:
                        if (d == null) {
                            d = new d();
                        }
                        input.readMessage(d);
                        break;
                    case 42:
                        if (e_3 == null) {
                            e_3 = new d();
                        }
                        input.readMessage(e_3);
                        break;
                    case 50:
                        if (f == null) {
                            f = new d();
                        }
                        input.readMessage(f);
                        break;
                    case 58:
                        if (g == null) {
                            g = new d();
                        }
                        input.readMessage(g);
                        break;
                    case 66:
                        if (h == null) {
                            h = new d();
                        }
                        input.readMessage(h);
                        break;
                    // Field numbers do not follow declaration order: field 9 goes to q, 11 to s,
                    // 12 to u, 13 to v, 15 to w, 16 to x and 17 to t, and field 14 has no case, so
                    // it falls to default.
                    case 74:
                        q = input.readString();
                        break;
                    // 80 is field 10 with wire type 0, a varint read as a 32-bit int.
                    case 80:
                        r = input.readInt32();
                        break;
                    case 90:
                        s = input.readString();
                        break;
                    case 98:
                        u = input.readString();
                        break;
                    case 106:
                        v = input.readString();
                        break;
                    case 122:
                        w = input.readString();
                        break;
                    case 130:
                        x = input.readString();
                        break;
                    case 138:
                        t = input.readString();
                        break;
                    // 144 is field 18 with wire type 0, a varint read as a boolean.
                    case 144:
                        y = input.readBool();
                        break;

                    case 154: {
                        // Repeated field: append the new elements to the existing array.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 154);
                        // getRepeatedFieldArrayLength counts how many consecutive entries carry
                        // tag 154 (field 19) and leaves the input at the first one, whose tag has
                        // already been consumed.
                        int i = z == null ? 0 : z.length;
                        // Example: with two elements already in z and three consecutive entries,
                        // newArray has length 5, the copy fills indexes 0 and 1, the loop reads
                        // indexes 2 and 3, and index 4 is read after the loop.
                        a_3[] newArray = new a_3[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(z, 0, newArray, 0, i);
                        }
                        // Inside the loop, readTag consumes the tag that comes before the next
                        // entry; the last entry is read after the loop without it, so the outer
                        // readTag sees the tag of the following field.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new a_3();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new a_3();
                        input.readMessage(newArray[i]);
                        z = newArray;
                        break;
                    }
                    // The same append as for field 19, applied to field 20 and stored in A.
                    case 162: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 162);
                        int i = A == null ? 0 : A.length;
                        a_3[] newArray = new a_3[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(A, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new a_3();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new a_3();
                        input.readMessage(newArray[i]);
                        A = newArray;
                        break;
                    }
                    // this.i names the field; the i counters in the repeated-field blocks above
                    // exist only inside their braces. Fields 21 to 32 follow, where 176, 208 and
                    // 256 are varint booleans for fields 22, 26 and 32, 186 is the string C (field
                    // 23), and the rest are nested d messages.
                    case 170:
                        if (this.i == null) {
                            this.i = new d();
                        }
                        input.readMessage(this.i);
                        break;
                    case 176:
                        B = input.readBool();
                        break;
                    case 186:
                        C = input.readString();
                        break;
                    case 194:
                        if (p == null) {
                            p = new d();
                        }
                        input.readMessage(p);
                        break;
                    case 202:
                        if (j == null) {
                            j = new d();
                        }
                        input.readMessage(j);
                        break;
                    case 208:
                        D = input.readBool();
                        break;
                    case 218:
                        if (k == null) {
                            k = new d();
                        }
                        input.readMessage(k);
                        break;
                    case 226:
                        if (l == null) {
                            l = new d();
                        }
                        input.readMessage(l);
                        break;
                    case 234:
                        if (m == null) {
                            m = new d();
                        }
                        input.readMessage(m);
                        break;
                    case 242:
                        if (n == null) {
                            n = new d();
                        }
                        input.readMessage(n);
                        break;
                    case 250:
                        if (o == null) {
                            o = new d();
                        }
                        input.readMessage(o);
                        break;
                    case 256:
                        E = input.readBool();
                        break;

                    // Other fields, such as 14, are skipped; a false result means an end-group tag
                    // and ends this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this; // done
                        }
                        break;
                }
            }
        }

        /**
         * Lazily created shared zero-length array returned by a().
         */
        private static volatile b_2[] G;
    }

    /**
     * Five singular values and one repeated string list c, which starts as the runtime's shared
     * empty string array.
     */
    public static final class a_3 extends MessageNano {
        public String a;

        public String b;

        public String[] c;

        public String d;

        public boolean e_3;

        public String f;

        public a_3() { b(); }

        /** Returns a shared, lazily created empty array. */
        public static a_3[] a() {
            // The same double-checked lazy creation as b_2.a(), using g.
            if (g == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (g == null) {
                        g = new a_3[0];
                    }
                }
            }
            return g;
        }

        /** Resets all fields to the default values and clears caches. */
        public a_3 b() {
            a = "";
            b = "";
            c = WireFormatNano.EMPTY_STRING_ARRAY;
            d = "";
            e_3 = false;
            f = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return a(input);
        }

        /**
         * Field 1 goes to a, 2 to b, 3 is appended to c, 4 goes to d and 5 to f; field 6 is tag 48
         * (6 * 8 + 0), a varint boolean stored in e_3.
         */
        public a_3 a(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10:
                        a = input.readString();
                        break;

                    case 18:
                        b = input.readString();
                        break;

                    case 26: {
                        // Strings are appended the same way as the message lists in b_2: with c of
                        // length 1 and two consecutive tag-26 entries, newArray has length 3,
                        // index 1 is read inside the loop and followed by readTag, and index 2 is
                        // read after it.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = c == null ? 0 : c.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(c, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        c = newArray;
                        break;
                    }

                    case 34:
                        d = input.readString();
                        break;

                    case 42:
                        f = input.readString();
                        break;

                    case 48:
                        e_3 = input.readBool();
                        break;

                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this; // done
                        }
                        break;
                }
            }
        }

        private static volatile a_3[] g;
    }

    /**
     * Top-level list in which only field 1, a repeated b_2, is recognized; every other field is
     * skipped.
     */
    public static final class c extends MessageNano {
        public b_2[] a;

        public c() { a(); }

        /** Resets all fields to the default values and clears caches. */
        public c a() {
            // Starts from the shared empty b_2 array, which is replaced rather than written into
            // when entries arrive.
            a = b_2.a();
            cachedSize = -1;
            return this;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            return a(input);
        }

        public c a(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;

                    case 10: {
                        // Each b_2 element is created fresh before readMessage, so it is not
                        // merged with an earlier element; the array grows by the number of
                        // consecutive field 1 entries.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = a == null ? 0 : a.length;
                        b_2[] newArray = new b_2[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(a, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new b_2();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new b_2();
                        input.readMessage(newArray[i]);
                        a = newArray;
                        break;
                    }

                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this; // done
                        }
                        break;
                }
            }
        }
    }
}
