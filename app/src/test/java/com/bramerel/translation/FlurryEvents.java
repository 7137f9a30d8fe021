package com.bramerel.translation;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Flurry analytics can't reach its servers from this host: the events the app logs are kept here, as "id" or "id{k=v}". */
@Implements(FlurryAgent.class)
public class FlurryEvents {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String id, Map<String, String> params) {
        events.add(params == null || params.isEmpty() ? id : id + params);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
