/*
 * Spring Boot tests of the claimant service: repository round trips, time zone setup, locale-based
 * messages and AutowireExtension wiring. The nested Greeter beans give AutowireExtension two
 * candidates, so the one GreeterClient receives shows which mapping was read. Tests that need
 * other extension settings build their own context through start and close it with
 * try-with-resources. Two tests change state that outlives them: the JVM default time zone and the
 * headers of the autowired mock request.
 */
package com.rensalia.optimum.ui.benefits.claimant;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.rensalia.optimum.platform.domain.AutowireExtension;
import com.rensalia.optimum.platform.utilities.LocaleProvider;
import com.rensalia.optimum.timezone.config.TimezoneConfig;
import com.rensalia.optimum.ui.benefits.claimant.entity.ClaimantProfile;
import com.rensalia.optimum.ui.benefits.claimant.repo.ClaimantProfileRepository;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Component;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The mapping file in this extension directory is what gives GreeterClient formalGreeter in the
 * shared context, and locale-test is a second message bundle basename after messages.
 */
@SpringBootTest(properties = { "optimum.extension.directory=src/test/resources/extensions",
		"optimum.app.timezone=Asia/Tokyo", "spring.messages.basename=messages,locale-test" })
@Import({ ClaimantServiceApplicationTests.FormalGreeter.class, ClaimantServiceApplicationTests.CasualGreeter.class,
		ClaimantServiceApplicationTests.GreeterClient.class })
class ClaimantServiceApplicationTests {

	interface Greeter {
		String greet();
	}

	@Component("formalGreeter")
	static class FormalGreeter implements Greeter {
		public String greet() {
			return "Good day";
		}
	}

	@Component("casualGreeter")
	static class CasualGreeter implements Greeter {
		public String greet() {
			return "Hi";
		}
	}

	// Two Greeter beans exist, so plain autowiring by type would be ambiguous; the extension
	// mapping decides which one fills this field.
	static class GreeterClient {
		@AutowireExtension
		Greeter greeter;
	}

	@Autowired
	ClaimantProfileRepository claimantProfileRepository;

	@Autowired
	TimezoneConfig timezoneConfig;

	@Autowired
	LocaleProvider localeProvider;

	@Autowired
	MockHttpServletRequest request;

	@Autowired
	GreeterClient greeterClient;

	@Test
	void savesClaimantProfilesAndReadsThemBack() {
		ClaimantProfile saved = claimantProfileRepository.save(new ClaimantProfile());

		assertThat(saved.getId()).isNotNull();
		assertThat(claimantProfileRepository.findById(saved.getId())).isPresent();
	}

	@Test
	void timezoneComesFromTheSettingAndFallsBackToCstWhenBlank() {
		assertThat(TimeZone.getDefault().getID()).isEqualTo("Asia/Tokyo");

		// Blanking the private setting and rerunning init sends it down the fallback branch; init
		// sets the process-wide default, so CST stays in effect after this test.
		ReflectionTestUtils.setField(timezoneConfig, "appTimezone", "");
		timezoneConfig.init();

		assertThat(TimeZone.getDefault().getID()).isEqualTo("CST");
	}

	@Test
	void localeProviderUsesTheBundleOfTheAcceptLanguage() {
		assertThat(localeProvider.getMessage("greeting", new Object[] { "Ada" })).isEqualTo("Hello Ada");

		// addHeader changes the autowired request that LocaleProvider reads, so the lookup moves
		// to the French bundle; called without arguments, the {0} placeholder comes back
		// unformatted.
		request.addHeader("Accept-Language", "fr");

		assertThat(localeProvider.getMessage("greeting")).isEqualTo("Bonjour {0}");

		// addHeader appends rather than replaces, so the old value is removed first; in the new
		// header fr-CA has the implicit weight 1, above fr at 0.9 and en at 0.5, so French wins
		// although en is listed first.
		request.removeHeader("Accept-Language");
		request.addHeader("Accept-Language", "en;q=0.5,fr-CA,fr;q=0.9");

		assertThat(localeProvider.getMessage("greeting")).isEqualTo("Bonjour {0}");
	}

	@Test
	void autowireExtensionWiresTheBeanNamedInTheDirectoryFile() {
		assertThat(greeterClient.greeter.greet()).isEqualTo("Good day");
	}

	@Test
	void autowireExtensionWiresTheBeanNamedInAConfiguredJsonFile() {
		// The settings go in as command-line arguments to a separate context; the named JSON file
		// maps Greeter to casualGreeter instead.
		try (ConfigurableApplicationContext context = start("--optimum.extension.directory=src/test/resources/extensions",
				"--optimum.extension.file-name=extension.json")) {
			assertThat(context.getBean(GreeterClient.class).greeter.greet()).isEqualTo("Hi");
		}
	}

	@Test
	void autowireExtensionWiresTheBeanNamedInJsonServedAtAUrl() throws IOException {
		// Port 0 lets the system pick a free loopback port, which is read back below to build the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/extension.json", exchange -> {
			byte[] body = "{\"Greeter\": \"casualGreeter\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/extension.json";

		// The directory property takes the URL in place of a path; finally stops the server
		// whether or not the assertion passes.
		try (ConfigurableApplicationContext context = start("--optimum.extension.directory=" + url)) {
			assertThat(context.getBean(GreeterClient.class).greeter.greet()).isEqualTo("Hi");
		} finally {
			server.stop(0);
		}
	}

	// start gets no arguments, so the default extension settings apply and the exception comes
	// from inside run, before close is reached.
	@Test
	void anInterfaceWithNoExtensionFailsStartup() {
		// the classpath extension.properties maps nothing
		assertThatThrownBy(() -> start().close())
				.hasStackTraceContaining("It was not possible to find an extension for: Greeter");
	}

	// Builds a fresh application from the main class plus the three test beans; server.port=0
	// avoids a fixed-port clash, and args override the application properties.
	private static ConfigurableApplicationContext start(String... args) {
		return new SpringApplicationBuilder(ClaimantServiceApplication.class, FormalGreeter.class,
				CasualGreeter.class, GreeterClient.class)
				.properties("server.port=0").run(args);
	}
}
