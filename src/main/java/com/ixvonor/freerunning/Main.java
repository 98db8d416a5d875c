/*
 * Starts the game in a desktop window and serves as its Communicator. Highscore loads and uploads
 * both go as HTTP requests to one server URL, and every answer, good or bad, reaches one shared
 * listener that replaces the cached lines. The game asks with loadHighscores and later reads
 * recieveHighscores, which returns whatever the last answer left there. A read before any answer
 * has arrived therefore gets the error list. Links open through libGDX, and sharing only copies a
 * message to the clipboard.
 */
package com.ixvonor.freerunning;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.net.HttpStatus;

import java.nio.charset.StandardCharsets;

/**
 * The desktop start: the 800x480 design size in a window. It is also the Communicator that does
 * the real work for the game. The highscore server's address is the freerunning.server setting.
 */
public class Main implements Communicator {
	/**
	 * One entry stands for every failure: before the first answer, after a status other than 200,
	 * and after a failed request.
	 */
	private static final String[] ERROR = {"Error"};
	/**
	 * A plain field, read again by send on each request, so it can be pointed elsewhere at any
	 * time.
	 */
	String server = System.getProperty("freerunning.server", "http://localhost:8080/");
	// Lines of the last answer. The server answers every request with the lists.
	private volatile String[] highscores = ERROR;

	/**
	 * libGDX calls this listener from its network thread, which is why highscores is volatile for
	 * the render thread that reads it.
	 */
	private Net.HttpResponseListener answer = new Net.HttpResponseListener() {

		@Override
		public void handleHttpResponse(Net.HttpResponse response) {
			if (response.getStatus().getStatusCode() == HttpStatus.SC_OK) {
				// Each line becomes one entry; split drops trailing empty strings, so a body
				// ending in a newline adds no blank entry.
				highscores = new String(response.getResult(), StandardCharsets.UTF_8).split("\n");
			} else {
				highscores = ERROR;
			}
		}

		@Override
		public void failed(Throwable t) {
			highscores = ERROR;
		}
	};

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Freerunning";
		config.width = 800;
		config.height = 480;
		new LwjglApplication(new Game(new Main()), config);
	}

	/**
	 * The stand-in for the ad service: it only logs.
	 */
	@Override
	public void showAds(boolean show) {
		Gdx.app.log("Ads", show ? "shown" : "hidden");
	}

	@Override
	public void loadHighscores() {
		send(Net.HttpMethods.GET, null);
	}

	@Override
	public String[] recieveHighscores() {
		return highscores;
	}

	@Override
	public void uploadHighscore(String values) {
		send(Net.HttpMethods.POST, values);
	}

	/**
	 * GET and POST share the one listener, so whichever answer arrives last decides the lines.
	 */
	private void send(String method, String content) {
		Net.HttpRequest request = new Net.HttpRequest(method);
		request.setUrl(server);
		request.setContent(content);
		Gdx.net.sendHttpRequest(request, answer);
	}

	@Override
	public void openURL(String url) {
		Gdx.net.openURI(url);
	}

	@Override
	public void shareApp() {
		Gdx.app.getClipboard().setContents("Run with me: https://play.google.com/store/apps/details?id=com.example.freerunning");
	}
}
