/*
 * Callback contract that receives the incoming intent's data URI as a string.
 */
package jp.valrotra.seed;

public interface IOnIntentReceive {
    void onIntentReceive(String intentUri);
}
