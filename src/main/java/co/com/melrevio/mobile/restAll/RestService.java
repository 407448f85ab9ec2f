/*
 * Sends name/value parameter lists to a REST endpoint through Retrofit and routes each reply to
 * the listener registered for that kind of request. Every request method builds the same GP body
 * with getMainRequest, creates a service from the application's REST adapter and calls login
 * asynchronously. Its success and failure callbacks then look up the matching listener. Listeners
 * are registered through the set methods and held as weak references, so each callback first
 * checks that one was set and is still reachable, and drops the reply otherwise. sendRequest2 is
 * the one blocking variant, and it hands back its reply through the shared res field.
 */
package co.com.melrevio.mobile.restAll;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.reporter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RestService {

	/**
	 * Created by getInstance on its first call. This single instance holds every listener slot, so
	 * a listener set from one screen is used by every later request of that kind until it is
	 * replaced.
	 */
	private static RestService instance;

	private RestService() {
	}

	public static RestService getInstance() {
		if (instance == null) {
			instance = new RestService();
		}
		return instance;
	}

	/**
	 * Each request kind has its own slot, and a setter replaces whatever the slot held. A null
	 * field means nothing was ever registered, while a cleared reference means the listener was
	 * garbage collected; the callbacks treat both cases as "no one to tell".
	 */
	private WeakReference<MainBListener> listener;
	private WeakReference<BLOptionChat> listenerOptionChat;
	private WeakReference<MessengerVoiceBlListener> listenerVoiceChat;
	private WeakReference<BLGetTravelPrice> listenerGetTravelPrice;
	/**
	 * Has the same listener type as listenerGetTravelPrice but its own slot, so the two
	 * travel-price requests can report to different objects.
	 */
	private WeakReference<BLGetTravelPrice> listenerGetTravelPriceOnAttend;
	private WeakReference<BLCheckVale> listenerCheckVale;
	private WeakReference<BLCheckUpdates> listenerCheckUpdates;

	/**
	 * Written by sendRequest2's success callback: the reply to the call that waits for it, or null
	 * after a failure.
	 */
	MainSpResponse res = null;

	/**
	 * Pairs name[i] with value[i] in order; for example, names {"a","b"} and values {"1","2"} give
	 * entries (a,1) then (b,2). value must be at least as long as name, or an
	 * ArrayIndexOutOfBoundsException is thrown. Extra values are ignored, and empty arrays give an
	 * empty list.
	 */
	private GP getMainRequest(String[] name, String[] value) {

		GP gp = new GP();
		List<MainSp> gpz = new ArrayList<MainSp>();
		for (int i = 0; i < name.length; i++) {
			MainSp mainsp = new MainSp(name[i], value[i]);
			gpz.add(mainsp);

		}
		gp.setGp(gpz);
		return gp;
	}

	/**
	 * method is not put in the request body; it is only handed back with the reply to
	 * onSendScoreRestF.
	 */
	public void sendRequest(String[] name, String[] value,
			final String method) {

		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		// The reply goes to the listener of the screen that sent the request.
		final WeakReference<MainBListener> replyTo = listener;
		
		service.login(gp, new Callback<MainSpResponse>() {
			

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error " + error);

				// Failures report the fixed text "no responde", and the RetrofitError itself is
				// only printed.
				if (replyTo != null && replyTo.get() != null)
					replyTo.get().error("no responde");

			}

			@Override
			public void success(MainSpResponse result, Response response) {

				if (replyTo != null && replyTo.get() != null) {
					replyTo.get().onSendScoreRestF(result, method);
				}

			}

		});

	}

	/**
	 * Waits for this request's reply, so it is called off the main thread, where the callbacks
	 * run.
	 */
	public synchronized MainSpResponse sendRequest2(String[] name, String[] value) {

		// The method is synchronized, so callers take turns: each one resets res, waits on its own
		// latch and reads res before the next caller can overwrite it.
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		// Either callback counts this down exactly once, which releases the await below.
		final CountDownLatch replied = new CountDownLatch(1);
		// Cleared before the call because a failure leaves res untouched, so a failed call returns
		// null rather than the previous caller's reply.
		res = null;
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error " + error);
				replied.countDown();

			}

			@Override
			public void success(MainSpResponse result, Response response) {

				res = result;
				replied.countDown();
				
			}

		});
		try {
			replied.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag and stops waiting. The method then returns res as it
			// stands, which is null unless the reply already arrived.
			Thread.currentThread().interrupt();
		}
		return res;

	}
	
	/**
	 * Unlike sendRequest, this method and the request methods below it (except sendVehiclesInZone)
	 * read their listener field when the reply arrives. A listener set after the call but before
	 * the reply is therefore the one that receives it.
	 */
	public void sendRequestOptionChat(String[] name, String[] value) {
		
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error " + error);

				if(listenerOptionChat != null && listenerOptionChat.get() != null)
					listenerOptionChat.get().errorOptionChat("no responde");
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {
				
				if(listenerOptionChat != null && listenerOptionChat.get() != null)
					listenerOptionChat.get().onSendSOptionChat(result);

			}

		});
		
	}
	
	public void sendRequestGetTravelPrice(String[] name, String[] value) {
		
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error "+error);
				
				if(listenerGetTravelPrice != null && listenerGetTravelPrice.get() != null)
					listenerGetTravelPrice.get().errorGetTravelPrice("no responde");
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {
				
				if(listenerGetTravelPrice != null && listenerGetTravelPrice.get() != null)
				listenerGetTravelPrice.get().onGetTravelPrice(result);

			}

		});
		
	}
	
	public void sendRequestGetTravelPriceOnAttend(String[] name, String[] value) {
		
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error "+error);
				
				// On failure this variant passes the localized no-fares message from the app
				// resources instead of a fixed string.
				if(listenerGetTravelPriceOnAttend != null && listenerGetTravelPriceOnAttend.get() != null)
					listenerGetTravelPriceOnAttend.get().errorGetTravelPrice(Application.getContext().getString(R.string.err_no_fares));
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {
				
				if(listenerGetTravelPriceOnAttend != null && listenerGetTravelPriceOnAttend.get() != null)
				listenerGetTravelPriceOnAttend.get().onGetTravelPrice(result);

			}

		});
		
	}

	public void sendRequestCheckVale(String[] name, String[] value) {
		
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error "+error);
				
				// The error text is the localized internet-connection message, read through the
				// application context when the failure arrives.
				if(listenerCheckVale != null && listenerCheckVale.get() != null)
					listenerCheckVale.get().errorCheckVale(Application.getContext().getString(R.string.error_connection_internet));
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {
				
				
				if(listenerCheckVale != null && listenerCheckVale.get() != null)
					listenerCheckVale.get().onCheckVale(result);
				

			}

		});

	}
	
	public void sendRequestCheckUpdates(String[] name, String[] value) {
		System.out.println("sendRequestCheckUpdates kokoko");
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error kokoko"+error);
				
				// Uses the same localized connection message as sendRequestCheckVale.
				if(listenerCheckUpdates != null && listenerCheckUpdates.get() != null)
					listenerCheckUpdates.get().errorCheckUpdates(Application.getContext().getString(R.string.error_connection_internet));
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {
				System.out.println("success kokoko");
				
				if(listenerCheckUpdates != null && listenerCheckUpdates.get() != null)
					listenerCheckUpdates.get().onCheckUpdates(result);
				

			}

		});

	}
    
	/**
	 * Calls the ServiceDataList endpoint, whose reply is a GenericResponse. The reply goes to the
	 * MainBListener captured at call time, through onResponseVehicles.
	 */
	public void sendVehiclesInZone(String[] name, String[] value) {
		

		ServiceDataList service = Application.getRestDriverAdapter().create(
				ServiceDataList.class);
		GP gp = getMainRequest(name, value);
		final WeakReference<MainBListener> replyTo = listener;
		service.login(gp, new Callback<GenericResponse>() {

			@Override
			public void success(GenericResponse genericResponse, Response response) {
                System.out.println("SUCCESSS LIST");
                if(replyTo != null && replyTo.get() != null){
                	
                	replyTo.get().onResponseVehicles(genericResponse);
                }
			}

			// A failure is only printed, and no listener method is called for it.
			@Override
			public void failure(RetrofitError error) {
                System.out.println("error "+error);
			}

		});

	}
	
	/**
	 * Reports to listenerVoiceChat through onRequestVoiceChat, or through errorVoiceChat with the
	 * fixed text "no responde".
	 */
	public void sendRequestVoiceChat(String[] name, String[] value) {
		
		MainService service = Application.getRestDriverAdapter().create(
				MainService.class);
		GP gp = getMainRequest(name, value);
		System.out.println("Objeto GPX"+gp);
		service.login(gp, new Callback<MainSpResponse>() {

			@Override
			public void failure(RetrofitError error) {

				System.out.println("error "+error);

				if(listenerVoiceChat != null && listenerVoiceChat.get() != null)
					listenerVoiceChat.get().errorVoiceChat("no responde");
				
			}

			@Override
			public void success(MainSpResponse result, Response response) {

				if(listenerVoiceChat != null && listenerVoiceChat.get() != null)
				listenerVoiceChat.get().onRequestVoiceChat(result);

			}

		});

	}
	
	/**
	 * Wraps the listener in a new weak reference and replaces any previous one. The caller must
	 * keep its own strong reference, or the listener can be collected and its replies dropped. The
	 * same holds for every setter below.
	 */
	public void setListener(MainBListener listener) {
		this.listener = new WeakReference<MainBListener>(listener);
	}
	
	public void setListenerOptionChat(BLOptionChat listener) {
		this.listenerOptionChat = new WeakReference<BLOptionChat>(listener);
	}
	
	public void setListenerVoiceChat(MessengerVoiceBlListener listener) {
		this.listenerVoiceChat = new WeakReference<MessengerVoiceBlListener>(listener);
	}
	
	public void setListenerGetTravelPrice(BLGetTravelPrice listener) {
		this.listenerGetTravelPrice = new WeakReference<BLGetTravelPrice>(listener);
	}
	
	public void setListenerGetTravelPriceOnAttend(BLGetTravelPrice listener) {
		
		this.listenerGetTravelPriceOnAttend = new WeakReference<BLGetTravelPrice>(listener);
		
	}
	
	public void setListenerCheckVale(BLCheckVale listener) {
		
		this.listenerCheckVale = new WeakReference<BLCheckVale>(listener);
		
	}
	
	public void setListenerCheckUpdates(BLCheckUpdates listener) {
		
		this.listenerCheckUpdates = new WeakReference<BLCheckUpdates>(listener);
		
	}

	/**
	 * The callbacks in this class call onSendScoreRestF and error (from sendRequest) and
	 * onResponseVehicles (from sendVehiclesInZone).
	 */
	public interface MainBListener {

		void onSendScoreRestF(MainSpResponse mainResponse, String method);

		void error(String error);

		void requestServiceSendBool(Boolean isSend, MainSpResponse mainResponse);
		
		void onResponseVehicles(GenericResponse genericResponse);

	}

	public interface BLOptionChat {

		void onSendSOptionChat(MainSpResponse mainResponse);

		void requestOptionChatSendBool(Boolean isSend, MainSpResponse mainResponse);

		void errorOptionChat(String error);
	}

	/**
	 * Used by both sendRequestGetTravelPrice and sendRequestGetTravelPriceOnAttend, each through
	 * its own registered instance.
	 */
	public interface BLGetTravelPrice {

		void onGetTravelPrice(MainSpResponse mainResponse);

		void errorGetTravelPrice(String error);
	}
	
	public interface MessengerVoiceBlListener {
		
		void onRequestVoiceChat(MainSpResponse mainResponse);
		
		void requestVoiceChatStatusBool(Boolean isSend, MainSpResponse mainResponse);
		
		void errorVoiceChat(String error);
		
	}
	
	public interface BLCheckVale {
		
		void onCheckVale(MainSpResponse checkVale);
		
		void errorCheckVale(String error);
		
	}
	
	public interface BLCheckUpdates {
		
		void onCheckUpdates(MainSpResponse checkUpdates);
		
		void errorCheckUpdates(String error);
		
	}

}
