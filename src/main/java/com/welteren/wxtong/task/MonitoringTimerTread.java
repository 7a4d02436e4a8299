/*
 * A Thread subclass with no members, so started as it is, its inherited run does nothing.
 */
package com.welteren.wxtong.task;

public class MonitoringTimerTread extends Thread {

}
