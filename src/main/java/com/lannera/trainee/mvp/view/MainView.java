/*
 * Callbacks a screen implements to receive next-class and class-state results, each failure
 * carrying a return code and exception.
 */
package com.lannera.trainee.mvp.view;

import com.lannera.trainee.net.bean.FetchNextClassBean;
import com.lannera.trainee.net.bean.GetClassStateBean;

public interface MainView {

    void onStart();

    void onFinish();

    void onFetchNextClass(FetchNextClassBean data);

    void onFetchNextClassError(int code, Throwable t);

    void onGetClassState(GetClassStateBean data);

    void onGetClassStateError(int code, Throwable t);

}
