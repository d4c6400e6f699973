-- Texts of the consents (PERMISO_* attributes of a procedure in PAU) that a consent
-- manifestation shows. Entity 0 is the one the public portal asks for.
MERGE INTO SSS_CONSENT_TEXT (CONSENT_TEXT_ID, ENTITY, TEXT) KEY (CONSENT_TEXT_ID, ENTITY) VALUES ('PERMISO_IDENTIDAD', 0, 'Autorizo la consulta de mis datos de identidad en el Servicio de Verificación de Datos de Identidad.');
MERGE INTO SSS_CONSENT_TEXT (CONSENT_TEXT_ID, ENTITY, TEXT) KEY (CONSENT_TEXT_ID, ENTITY) VALUES ('PERMISO_AEAT', 0, 'Autorizo la consulta de estar al corriente de mis obligaciones con la Agencia Tributaria.');
MERGE INTO SSS_CONSENT_TEXT (CONSENT_TEXT_ID, ENTITY, TEXT) KEY (CONSENT_TEXT_ID, ENTITY) VALUES ('PERMISO_TITULOS', 0, 'Autorizo la consulta de mis títulos universitarios.');
