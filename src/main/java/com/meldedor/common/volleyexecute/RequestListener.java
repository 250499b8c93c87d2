/*
 * The callback pair that Baby56RequestData invokes with a parsed response or a Volley error.
 */
package com.meldedor.common.volleyexecute;

import com.android.volley.VolleyError;

public interface RequestListener<P>  {

	 public void  onResponse(P response);
	 public void  onErrorResponse(VolleyError error);


}
