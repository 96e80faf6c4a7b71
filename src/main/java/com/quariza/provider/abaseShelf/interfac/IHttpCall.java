/*
 * Callback that receives an HTTP result packed into a MessageBean.
 */
package com.quariza.provider.abaseShelf.interfac;

import com.quariza.provider.abaseShelf.bean.MessageBean;

public interface IHttpCall {

	 void onResponse(MessageBean messageBean);
}
