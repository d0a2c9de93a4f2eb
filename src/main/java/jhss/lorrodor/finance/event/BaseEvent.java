package jhss.lorrodor.finance.event;

/**
 * What the application's bus (BaseApplication.controlBus) carries; screens get every event in
 * onEvent(BaseEvent).
 */
public class BaseEvent {
}
