// A stand-in for the SignalR Java client's SubscriptionHandler1 (not served): the callback of
// HubProxy.on for an event with one argument.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
