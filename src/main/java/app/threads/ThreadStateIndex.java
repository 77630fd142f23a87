package app.threads;

/*
 * Maps each ThreadState ordinal to its case index for switches over the state.
 */
public final class ThreadStateIndex {

    /**
     * Sized to every state; any state not set below stays 0, which no case uses.
     */
    public static final int[] stateCase = new int[AppLogger.ThreadState.values().length];

    static {
        stateCase[AppLogger.ThreadState.PARKING.ordinal()] = 1;
        stateCase[AppLogger.ThreadState.BLOCKING.ordinal()] = 2;
        stateCase[AppLogger.ThreadState.CPU_ACQUIRED.ordinal()] = 3;
        stateCase[AppLogger.ThreadState.RETIRING.ordinal()] = 4;
        stateCase[AppLogger.ThreadState.TERMINATED.ordinal()] = 5;
    }

}
