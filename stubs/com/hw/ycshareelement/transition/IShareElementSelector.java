/** Stand-in for YcShareElement's IShareElementSelector (com.hw.ycshareelement.transition): told which items come back. */
package com.hw.ycshareelement.transition;

import java.util.List;

public interface IShareElementSelector {
    /** Called on re-enter with the returning activity's elements (data only), before the views are mapped. */
    void a(List<ShareElementInfo> list);
}
