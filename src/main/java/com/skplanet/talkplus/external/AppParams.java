/*
 * Carries launch parameters for the chat screens. They are built through the nested Builder and
 * passed between Android components as a Parcelable. build() copies the builder's values into
 * public fields, which can then also be read or set directly. Several getters replace empty values
 * with defaults and store the default back into the field, so later direct field reads see it too.
 * writeToParcel and the Parcel constructor must keep the same field order, including the action
 * map, which is written as a count followed by key/value pairs.
 */
package com.skplanet.talkplus.external;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppParams implements Parcelable
{
    public static final String EXTRA_DATA_INTENT = "data";
    public static final int ERR_UNKNOWN = 1000;
    public static final int ERR_NETWORK = 1001;
    public static final int ERR_DATA_PARSING = 1002;
    public static final int ERR_LOGIN = 1003;
    public static final int ERR_FILE_UPLOAD = 1004;
    public static final int ERR_INIT = 1005;
    /**
     * CHAT and ROOM are values for view; ROOM is the default that getView fills in when view is
     * empty.
     */
    public static final String CHAT = "chat";
    public static final String ROOM = "room";

    /**
     * Part codes; BUYER is the default that getPart fills in when part is empty.
     */
    public static final String BUYER = "B";
    public static final String SELLER = "S";
    public static final String STYLIST = "T";
    public static final String OPERATOR = "O";

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, which reads fields
     * in the order writeToParcel wrote them.
     */
    public static final Creator<AppParams> CREATOR = new Creator<AppParams>()
    {
        @Override
        public AppParams createFromParcel(Parcel in)
        {
            return new AppParams(in);
        }

        @Override
        public AppParams[] newArray(int size)
        {
            return new AppParams[size];
        }
    };
    public String getReceiver()
    {
        return receiver;
    }
    /**
     * On first call with no map set, this creates and stores an empty map, so callers can add
     * entries and never receive null.
     */
    public Map<String, String> getAction()
    {
        if (action == null)
        {
            action = new HashMap<String, String>();
        }
        return action;
    }

    /**
     * Collects values through chained setters that each return this, so they can be called in any
     * order before build().
     */
    public static final class Builder
    {
        private String namespace;
        private String server;
        private String user;
        private String room;
        private String product;
        private String seller;
        private String view;
        private String part;
        private String token;
        private String receiver;
        private Map<String, String> action;
        private int priority;

        public Builder()
        {
        }

        public Builder namespace(String namespace)
        {
            this.namespace = namespace;
            return this;
        }

        public Builder server(String server)
        {
            this.server = server;
            return this;
        }

        public Builder user(String user)
        {
            this.user = user;
            return this;
        }

        public Builder room(String room)
        {
            this.room = room;
            return this;
        }

        public Builder product(String product)
        {
            this.product = product;
            return this;
        }

        public Builder seller(String seller)
        {
            this.seller = seller;
            return this;
        }

        public Builder view(String view)
        {
            this.view = view;
            return this;
        }

        public Builder part(String part)
        {
            this.part = part;
            return this;
        }

        public Builder token(String token)
        {
            this.token = token;
            return this;
        }

        public Builder receiver(String receiver)
        {
            this.receiver = receiver;
            return this;
        }

        /**
         * The map is created on the first action() call, so a builder with no actions passes a
         * null map to the built object; a repeated key overwrites the earlier value.
         */
        public Builder action(String key, String value)
        {
            if (this.action == null)
            {
                this.action = new HashMap<String, String>();
            }
            this.action.put(key, value);
            return this;
        }

        /**
         * An unset builder priority stays at the int default 0, which the AppParams constructor
         * boxes into the Integer field.
         */
        public Builder priority(Integer priority)
        {
            this.priority = priority;
            return this;
        }

        public AppParams build()
        {
            return new AppParams(this);
        }
    }

    public String getNamespace()
    {
        return namespace;
    }

    /**
     * Null or empty becomes "" and is written back into the field, so later direct reads of server
     * also see "".
     */
    public String getServer()
    {
        if (TextUtils.isEmpty(server))
        {
            server = "";
        }
        return server;
    }

    public String getUser()
    {
        return user;
    }

    public String getRoom()
    {
        return room;
    }


    public String getSeller()
    {
        return seller;
    }

    /**
     * Same rule as getServer: a null or empty product is stored back as "".
     */
    public String getProduct()
    {
        if (TextUtils.isEmpty(product))
        {
            product = "";
        }
        return product;
    }

    /**
     * A null or empty view defaults to ROOM and is stored back.
     */
    public String getView()
    {
        if (TextUtils.isEmpty(view))
        {
            view = ROOM;
        }
        return view;
    }

    /**
     * A null or empty part defaults to BUYER ("B") and is stored back.
     */
    public String getPart()
    {
        if (TextUtils.isEmpty(part))
        {
            part = BUYER;
        }
        return part;
    }

    public String getToken()
    {
        return token;
    }

    /**
     * Public mutable state; direct reads skip the defaults the getters apply until those getters
     * have run once.
     */
    public String namespace;
    public String server;
    public String user;
    public String room;
    public String product;
    public String seller;
    public String view;
    public String part;
    public String token;
    public String receiver;
    public Map<String, String> action;
    public Integer priority;

    public Integer getPriority()
    {
        return priority;
    }

    /**
     * Copies the builder's references, so a map that already existed at build() is shared: later
     * action() calls on the same builder also change this object's map.
     */
    private AppParams(Builder builder)
    {
        namespace = builder.namespace;
        server = builder.server;
        user = builder.user;
        room = builder.room;
        product = builder.product;
        seller = builder.seller;
        view = builder.view;
        part = builder.part;
        token = builder.token;
        priority = builder.priority;
        action = builder.action;
        receiver = builder.receiver;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the nine strings, then priority, the action map and receiver, in exactly the order
     * the Parcel constructor reads them; reordering either side misreads every field after the
     * change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(namespace);
        dest.writeString(server);
        dest.writeString(user);
        dest.writeString(room);
        dest.writeString(product);
        dest.writeString(seller);
        dest.writeString(view);
        dest.writeString(part);
        dest.writeString(token);
        dest.writeInt(priority);
        // A null map is replaced with an empty one, which is kept in the field, so the parcel
        // always carries a count, possibly 0.
        if (action == null)
        {
            action = new HashMap<String, String>();
        }
        dest.writeInt(action.size());
        for (Map.Entry<String, String> pair : action.entrySet())
        {
            dest.writeString(pair.getKey());
            dest.writeString(pair.getValue());
        }
        dest.writeString(receiver);
    }

    /**
     * No-argument constructor leaves every field null for direct assignment.
     */
    public AppParams()
    {
    }

    /**
     * Reads back in writeToParcel's order and always rebuilds the map, so an unparcelled instance
     * never has a null action. For example, {a=1} is read as count 1, then "a", then "1".
     */
    protected AppParams(Parcel in)
    {
        namespace = in.readString();
        server = in.readString();
        user = in.readString();
        room = in.readString();
        product = in.readString();
        seller = in.readString();
        view = in.readString();
        part = in.readString();
        token = in.readString();
        priority = in.readInt();
        int hashSize = in.readInt();
        action = new HashMap<String, String>(hashSize);
        for (int i = 0; i < hashSize; i++)
        {
            String key = in.readString();
            String value = in.readString();
            action.put(key, value);
        }
        receiver = in.readString();
    }
}
