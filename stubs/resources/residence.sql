-- The city's residence register as the default query reads it: the agent's document, the minor's
-- document, the birth date as dd/MM/yyyy text and the date of registration.
create schema REPOS;
create table REPOS.V_MENORES_CTA (DOCUMENTOCONV varchar(20), DOCUMENTO varchar(20), FECHAN varchar(10), FECHAALTA date);
insert into REPOS.V_MENORES_CTA values ('71234567W', '12345678Z', '15/03/2015', date '2020-01-01');
insert into REPOS.V_MENORES_CTA values ('71234567W', 'X1234567L', '01/01/2016', date '2020-01-01');
insert into REPOS.V_MENORES_CTA values ('12345678Z', '71234567W', '20/06/2012', date '2021-05-10');
