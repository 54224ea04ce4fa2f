// Stand-in for Spyglass's QueryTokenReceiver
// (com.linkedin.android.spyglass.tokenization.interfaces), which is not served here: gets each
// query token and answers the names of the buckets it will fill.
package com.linkedin.android.spyglass.tokenization.interfaces;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

public interface QueryTokenReceiver {
    List<String> onQueryReceived(QueryToken queryToken);
}
