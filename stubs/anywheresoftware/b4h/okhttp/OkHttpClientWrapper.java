// Stand-in for B4A's HTTP client wrapper: the request (url, headers, timeout) and its sending, done by OkHttp.
package anywheresoftware.b4h.okhttp;

import java.time.Duration;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpClientWrapper {
	private static final OkHttpClient client = new OkHttpClient();

	// Sends a GET without a body, else a POST.
	public void Execute(OkHttpRequest request, RequestBody body, Callback callback) {
		Duration timeout = Duration.ofMillis(request.timeout);
		client.newBuilder().connectTimeout(timeout).readTimeout(timeout).writeTimeout(timeout).build()
				.newCall(request.builder.method(body == null ? "GET" : "POST", body).build()).enqueue(callback);
	}

	public static class OkHttpRequest {
		final Request.Builder builder = new Request.Builder();
		int timeout = 30000;

		public void Initialize(String url) {
			builder.url(url);
		}

		public void setTimeout(int timeout) {
			this.timeout = timeout;
		}

		public void SetHeader(String name, String value) {
			builder.header(name, value);
		}
	}
}
