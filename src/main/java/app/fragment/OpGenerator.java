package app.fragment;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Both lists grow together, one pop flag per generated record.
 */
public interface OpGenerator {
    /**
     * Generates pending operations into the given lists.
     *
     * @param records       receives the generated records.
     * @param isRecordPop   receives, for each record, whether it is popped.
     * @return true if anything was generated.
     */
    boolean generate(@NonNull ArrayList records,
                     @NonNull ArrayList isRecordPop);
}
