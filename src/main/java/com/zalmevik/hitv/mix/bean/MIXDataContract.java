/*
 * Defines the names that a content provider and its clients share: one authority and a base
 * content URI. For each table, a nested class holds its content URI and table name, and usually a
 * Columns class of column-name strings and int codes stored in a column. Every CONTENT_URI is the
 * base URI with exactly the table name appended as one path segment, so the two must change
 * together. Album and combined-view Columns classes extend a shared column class, so an inherited
 * constant resolves to the same string as in its parent.
 */
package com.zalmevik.hitv.mix.bean;

import android.content.ContentResolver;
import android.net.Uri;

public class MIXDataContract {
    public static final String AUTHORITY = "com.zalmevik.data.mix";
    public static final Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    /**
     * This class is not final so the three album Columns classes can inherit its names, so
     * TimeAlbum.Columns.CONTENT and MemberAlbum.Columns.CONTENT both read "content".
     */
    public static class AlbumCommonColumns {
        public static final String CONTENT = "content";
        public static final String CREATED_DATE = "created_date";
        public static final String DISPLAY_URL = "display_url";
        public static final String IS_READED = "is_readed";
        public static final String MEMBER_ID = "member_id";
        public static final String MOMENT_ID = "moment_id";
        public static final String MOMENT_TYPE = "moment_type";
        public static final String MONTH_COLLECTION = "month_collection";
        public static final String PICTURE_COUNT = "picture_count";
        public static final String PIC_DESC = "pic_desc";
        public static final String TEXT_COUNT = "text_count";
    }

    public static final class Comments {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "comments");
        /**
         * Codes for the type column: 1 for a message comment, 0 for a praise.
         */
        public static final int COMMENT_TYPE_MESSAGE = 1;
        public static final int COMMENT_TYPE_PRAISE = 0;
        public static final String TABLE_NAME = "comments";

        public static final class Columns {
            public static final String CONTENT = "content";
            public static final String CREATED_DATE = "created_date";
            public static final String FROM_MEMBER_ID = "from_member_id";
            public static final String ID_FROM_SERVER = "id_from_server";
            public static final String TO_MEMBER_ID = "to_member_id";
            public static final String TO_MOMENT_ID = "to_moment_id";
            public static final String TYPE = "type";
            public static final String _ID = "_id";
        }
    }

    public static final class Members {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "members");
        /**
         * Codes 0 to 3 for member_status; nothing in this class checks that a stored value is one
         * of them.
         */
        public static final int IS_APPLY_MEMBER = 2;
        public static final int IS_INVITE_MEMBER = 3;
        public static final int IS_MEMBER = 1;
        public static final int IS_NOT_MEMBER = 0;
        public static final String TABLE_NAME = "members";

        public static final class Columns {
            public static final String CREATED_DATE = "created_date";
            public static final String ID_FROM_SERVER = "id_from_server";
            public static final String MEMBER_STATUS = "member_status";
            public static final String NICK_NAME = "nick_name";
            public static final String NOTE_NAME = "note_name";
            public static final String PHONE_NUMBER = "phone_number";
            public static final String PROFILE_THUMBNAIL = "profile_thumbnail";
            public static final String _ID = "_id";
        }
    }

    public static final class Moments {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "moments");
        /**
         * Codes for moment_type; the timeline adapter compares against the literal 1, which
         * matches MOMENT_TYPE_MSG.
         */
        public static final int MOMENT_TYPE_MSG = 1;
        public static final int MOMENT_TYPE_PIC = 0;
        public static final String TABLE_NAME = "moments";

        /**
         * This class is not final, unlike most Columns classes, because both all-moments Columns
         * classes extend it. CONTENET holds "content", the same string as the other content
         * columns.
         */
        public static class Columns {
            public static final String CITY = "city";
            public static final String CONTENET = "content";
            public static final String COORDINATE = "coordinate";
            public static final String CREATED_DATE = "created_date";
            public static final String DISTRICT = "district";
            public static final String ERROR_CODE = "error_code";
            public static final String ERROR_DESC = "error_desc";
            public static final String ID_FROM_SERVER = "id_from_server";
            public static final String LOCATION = "location";
            public static final String LOCATION_ID = "location_id";
            public static final String MEMBER_ID = "member_id";
            public static final String MOMENT_TYPE = "moment_type";
            public static final String PROVINCE = "province";
            public static final String STATUS = "status";
            public static final String STREET = "street";
            public static final String STREET_NUMBER = "street_number";
            public static final String TASK = "task";
            public static final String TIME_ID = "time_id";
            public static final String _ID = "_id";
        }
    }

    public static final class Thumbnails {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "thumbnails");
        public static final String TABLE_NAME = "thumbnails";

        public static final class Columns {
            public static final String COMPRESSED_THUMBNAIL = "compressed_thumbnail";
            public static final String DISPLAY_ORDER = "display_order";
            public static final String MOMENT_ID = "moment_id";
            public static final String ORIGINAL_THUMBNAIL = "original_thumbnail";
            public static final String _ID = "_id";
        }
    }

    public static final class TimeAlbum {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "timealbum");
        public static final String TABLE_NAME = "timealbum";

        /**
         * Inherits every AlbumCommonColumns name and adds time_id; LocationAlbum adds
         * location_name the same way.
         */
        public static final class Columns extends AlbumCommonColumns {
            public static final String TIME_ID = "time_id";
        }
    }

    public static final class LocationAlbum {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "locationalbum");
        public static final String TABLE_NAME = "locationalbum";

        public static final class Columns extends AlbumCommonColumns {
            public static final String LOCATION_NAME = "location_name";
        }
    }

    public static final class MemberAlbum {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, "memberalbum");
        public static final String TABLE_NAME = "memberalbum";

        /**
         * Empty: it gives MemberAlbum the same Columns access path as the other albums, with only
         * the common album columns.
         */
        public static final class Columns extends AlbumCommonColumns {
        }
    }

    public static final class AllMomentsThumbnails {
        /**
         * Referring to TABLE_NAME before its declaration is allowed because it is a constant
         * expression whose value is already fixed, so the path segment here is
         * allmomentsthumbnails.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, AllMomentsThumbnails.TABLE_NAME);
        public static final String TABLE_NAME = "allmomentsthumbnails";

        /**
         * Adds the thumbnail column strings from Thumbnails.Columns to the moment columns; _ID is
         * inherited from Moments.Columns, and Thumbnails' moment_id has no counterpart here.
         */
        public static final class Columns extends Moments.Columns {
            public static final String COMPRESSED_THUMBNAIL = "compressed_thumbnail";
            public static final String DISPLAY_ORDER = "display_order";
            public static final String ORIGINAL_THUMBNAIL = "original_thumbnail";
        }
    }

    public static final class AllMomentsComments {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, AllMomentsComments.TABLE_NAME);
        public static final String TABLE_NAME = "allmomentscomments";

        /**
         * Comment columns whose names clash with moment columns get a comment_ prefix
         * (comment_content, comment_date, comment_server_id instead of content, created_date,
         * id_from_server), while COMMENT_TYPE keeps the plain string type.
         */
        public static class Columns extends Moments.Columns {
            public static final String COMMENT_CONTENT = "comment_content";
            public static final String COMMENT_DATE = "comment_date";
            public static final String COMMENT_SERVER_ID = "comment_server_id";
            public static final String COMMENT_TYPE = "type";
            public static final String FROM_MEMBER_ID = "from_member_id";
            public static final String TO_MEMBER_ID = "to_member_id";
            public static final String TO_MOMENT_ID = "to_moment_id";
        }
    }

    /**
     * Unlike the table entries, this has no Columns class: only its URI and three PARAM_ name
     * strings, groupby, having and table.
     */
    public static final class StatQuery {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(MIXDataContract.AUTHORITY_URI, StatQuery.TABLE_NAME);
        public static final String PARAM_GROUPBY = "groupby";
        public static final String PARAM_HAVING = "having";
        public static final String PARAM_TABLE = "table";
        public static final String TABLE_NAME = "statquery";
    }
}
