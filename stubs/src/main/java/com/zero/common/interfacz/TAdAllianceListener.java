// Stand-in for the maker's ad SDK (com.zero), not in the repo: the load/show/click callbacks of an
// ad request, each a no-op until overridden.
package com.zero.common.interfacz;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import java.util.List;

public abstract class TAdAllianceListener {
    public void onAllianceLoad() {}
    public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {}
    public void onAllianceError(TAdErrorCode errorCode) {}
    public void onShow() {}
    public void onClicked() {}
    public void onClosed() {}
    public void onAllianceStart() {}
    public void onClickIntercept(InterceptAdapter interceptAdapter) {}
    public void onRewarded() {}
}
