package common.standard;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 라이브러리 사용 예제 앱입니다. common.standard 를 컴포넌트 스캔하여 핸들러를 등록합니다.
 */
@SpringBootApplication
public class ExampleApplication {

    /**
     * Boots the example app so the tests on a random port reach the handlers.
     */
    public static void main(final String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
