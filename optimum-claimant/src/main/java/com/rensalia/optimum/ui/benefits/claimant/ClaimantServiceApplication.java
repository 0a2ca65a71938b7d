package com.rensalia.optimum.ui.benefits.claimant;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Scans the whole com.rensalia.optimum tree, so beans outside this claimant package are also
 * registered.
 */
@SpringBootApplication(scanBasePackages = {"com.rensalia.optimum"})
public class ClaimantServiceApplication  {

   public static void main(String[] args){
	   SpringApplication.run(ClaimantServiceApplication.class, args);
   }	
}
