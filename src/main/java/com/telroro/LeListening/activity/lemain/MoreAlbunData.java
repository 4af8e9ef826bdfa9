package com.telroro.LeListening.activity.lemain;

import com.telroro.LeListening.gson.le.common.FindPack;

import java.util.List;

/**
 * Reply of the album-by-year requests (album/getAlbumMoreDataV3, album/getAlbumMoreData). The
 * callers read the public fields directly.
 */
public class MoreAlbunData {

    public Result result;

    public class Result {
        /**
         * Albums of the asked year (or page).
         */
        public List<FindPack.Result.AlbumList> albumYearList;
        /**
         * The years there are albums for.
         */
        public List<String> yearList;
    }
}
