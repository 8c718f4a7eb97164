/*
 * Fetches the bookshelf for one garden from /api/bookshelf/ and broadcasts it locally as a list of
 * parcelable BookshelfItem objects. The constructor adds the garden id to the request params and
 * keeps the garden, so the later reply, handled on the main thread, can be tagged with it.
 */
package com.obleto.net;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obleto.data.BookshelfItem;
import com.obleto.data.Garden;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookshelf extends MGAsyncRequest {


    private Garden mGarden;



    public GetBookshelf(Context context, Map<String, String> params, Garden g) {
        super(context, params);

        // This is written into the caller's map before the task starts; onPreExecute later adds
        // the source and version keys to the same map.
        params.put("garden", g.id.toString());
        mGarden = g;
    }

    @Override
    public void execute()
    {
        super.execute("/api/bookshelf/");
    }



    @Override
    public void handleJSONResponse(JSONObject response) {
            /*
            {"status": 1, "details": "", "data" : [{
                  "id" : "1",
                  "book_server_id": "3",
                  "has_covers" : "1",
                  "added": "2014-08-01 00:00:00",
                  "order": "1",
                  "is_personalized": "0",
                  "kid_id": "1",
                  "name": "book1-v2",
                  "url_name": "book1-v2",
                  "thumbnail_url": "..." ...

            }  ] }
        */
        try
        {
            JSONArray data =  getJSONResponse().getJSONArray("data");
            ArrayList<BookshelfItem> bookshelf = new ArrayList<BookshelfItem>();
            // Each element of "data" becomes one item, in server order. If any element is not an
            // object, the JSONException skips the whole broadcast, so receivers never get a
            // partial shelf.
            for (int i = 0; i < data.length(); i++ )
            {
                 bookshelf.add(new BookshelfItem( data.getJSONObject(i) , false ));
            }
            Intent intent = new Intent("com.obleto.INTENT_ACTION_BOOKSHELF_REFRESH");
            // The garden id travels under the "kid_id" key.
            intent.putExtra("kid_id", mGarden.id);
            intent.putParcelableArrayListExtra("bookshelf_items", bookshelf);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        }
        catch (JSONException e) {
            e.printStackTrace();
            backendErrorResonse = e.toString();
            return;
        }



    }
}
